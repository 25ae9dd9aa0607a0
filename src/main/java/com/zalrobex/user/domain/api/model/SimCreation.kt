/*
 * Builds the body that asks for a new SIM's relations. The account id and the SIM's codes, carrier
 * and country are copied when the object is made. Sim is reused by SimSubscriptionStatus for its
 * list.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for the device and line plan relations of one more SIM of the account.
 */
class SimCreation(
    accountExtraData: AccountExtraDataReadable,
    phoneSimSubscription: PhoneSimSubscription
) {
    @SerializedName("weplanAccountId")
    @Expose
    val weplanAccountId: Int = accountExtraData.weplanAccountId

    @SerializedName("sim")
    @Expose
    val sim: Sim = Sim(phoneSimSubscription)

    class Sim(@Transient val rawData: PhoneSimSubscription) {
        @SerializedName("mcc") @Expose val mcc: Int = rawData.mcc
        @SerializedName("mnc") @Expose val mnc: Int = rawData.mnc
        @SerializedName("carrierName") @Expose val carrierName: String = rawData.carrierName
        @SerializedName("countryIso") @Expose val countryIso: String = rawData.countryIso
    }
}

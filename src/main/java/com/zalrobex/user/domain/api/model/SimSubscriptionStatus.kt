/*
 * Snapshot for the sim-records call: the relation ids, the permission and dual-SIM flags, and the
 * subscriptions turned into SimCreation.Sim entries. All of it is fixed when the object is built.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The SIMs the phone holds now, as the account's default device and line plan see them.
 */
class SimSubscriptionStatus(
    accountExtraData: AccountExtraDataReadable,
    phoneSimSubscriptionList: List<PhoneSimSubscription>,
    readPhoneStatePermission: Boolean,
    isDualSim: Boolean
) {
    @SerializedName("rwdId") @Expose val relationWeplanDeviceId: Int = accountExtraData.relationWeplanDeviceId
    @SerializedName("rlpId") @Expose val relationLinePlanId: Int = accountExtraData.relationLinePlanId
    @SerializedName("phonePermission") @Expose val readPhoneStatePermission: Boolean = readPhoneStatePermission
    @SerializedName("dualSim") @Expose val isDualSim: Boolean = isDualSim
    /**
     * The list order is kept. An empty list gives an empty "sims" array.
     */
    @SerializedName("sims") @Expose val sims: List<SimCreation.Sim> = phoneSimSubscriptionList.map { SimCreation.Sim(it) }
}

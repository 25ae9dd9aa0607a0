/*
 * Joins the SIMs the phone reports with the ones stored in the SDK database. Nothing is cached:
 * each property reads its data source again, and each SDK lookup reloads all stored SIMs before
 * matching. When no stored SIM matches, the phone SIM is paired with the account's extra data,
 * fetched through getAccountExtraData at that moment.
 */
package com.zalrobex.user.repository.sim

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.repository.sim.datasource.SdkSimSubscriptionDataSource
import com.zalrobex.utils.date.WeplanDate

/**
 * Matches each phone SIM with the stored SDK SIM of the same subscriber id (or iccid); a phone SIM
 * not stored yet takes the account's extra data.
 */
class SdkSimRepository(
    private val phoneDataSource: PhoneSimSubscriptionDataSource,
    private val sdkDataSource: SdkSimSubscriptionDataSource,
    private val getAccountExtraData: () -> AccountExtraDataReadable
) : SimRepository {

    override val phoneSimSubscriptionList: List<PhoneSimSubscription>
        get() = phoneDataSource.getSimSubscriptionList()

    override val sdkSimSubscriptionList: List<SdkSimSubscription>
        get() = sdkDataSource.getAll()

    override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription =
        toSdkSim(phoneDataSource.getSimSubscription(subscriptionId))

    override val defaultPhoneSubscription: PhoneSimSubscription
        get() = phoneDataSource.getDefaultSimSubscription()

    override val dataSdkSimSubscription: SdkSimSubscription
        get() = toSdkSim(phoneDataSource.getDataSimSubscription())

    override val defaultSdkSimSubscription: SdkSimSubscription
        get() = toSdkSim(defaultPhoneSubscription)

    override val voiceSdkSimSubscription: SdkSimSubscription
        get() = toSdkSim(phoneDataSource.getVoiceSimSubscription())

    /**
     * False when the list holds zero or one subscription.
     */
    override val isDualSim: Boolean
        get() = phoneSimSubscriptionList.size > 1

    /**
     * Later lookups see the new SIM at once, since each one reloads the stored list.
     */
    override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
        sdkDataSource.create(phoneSimSubscription, accountExtraData)
    }

    private fun toSdkSim(phoneSim: PhoneSimSubscription): SdkSimSubscription =
        sdkSimSubscriptionList.firstOrNull {
            // Unlike SqlSdkSimDataSource.create, an iccid match here does not require the stored
            // SIM to lack a subscriber id. A phone SIM with an empty subscriber id and iccid X
            // matches any stored SIM with iccid X.
            if (phoneSim.subscriberId.isNotEmpty()) it.subscriberId == phoneSim.subscriberId else it.iccId == phoneSim.iccId
        } ?: AccountSdkSim(phoneSim, getAccountExtraData())

    /**
     * A live view: every getter reads the wrapped phone SIM or extra data when accessed, and
     * creationDate and opt-in are the account's, not the SIM's.
     */
    private class AccountSdkSim(
        private val phoneSim: PhoneSimSubscription,
        private val extraData: AccountExtraDataReadable
    ) : SdkSimSubscription {
        override val subscriberId: String get() = phoneSim.subscriberId
        override val iccId: String get() = phoneSim.iccId
        override val mcc: Int get() = phoneSim.mcc
        override val mnc: Int get() = phoneSim.mnc
        override val carrierName: String get() = phoneSim.carrierName
        override val countryIso: String get() = phoneSim.countryIso
        override val creationDate: WeplanDate get() = extraData.creationDate
        override val weplanAccountId: Int get() = extraData.weplanAccountId
        override val relationLinePlanId: Int get() = extraData.relationLinePlanId
        override val relationWeplanDeviceId: Int get() = extraData.relationWeplanDeviceId
        override fun isOptIn(): Boolean = extraData.isOptIn()
    }
}

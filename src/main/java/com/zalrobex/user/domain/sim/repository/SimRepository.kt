/*
 * Defines how phone-reported and SDK-held SIM subscriptions are read, and how an SDK SIM record is
 * created from account extra data. Implementers supply the lists, the default, data and voice
 * subscriptions and the two-argument create. The interface derives from these a sync check and a
 * one-argument create that targets the default phone subscription.
 */
package com.zalrobex.user.domain.sim.repository

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription

interface SimRepository {

    val phoneSimSubscriptionList: List<PhoneSimSubscription>
    val sdkSimSubscriptionList: List<SdkSimSubscription>

    fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription

    val defaultPhoneSubscription: PhoneSimSubscription
    val dataSdkSimSubscription: SdkSimSubscription
    val defaultSdkSimSubscription: SdkSimSubscription
    val voiceSdkSimSubscription: SdkSimSubscription
    val isDualSim: Boolean

    /**
     * Phone subscriptions with an empty subscriber id are skipped. The result is true when every
     * remaining id appears among the SDK ids, so an empty phone list gives true; for example,
     * phone ids "a" and "" with SDK id "a" give true.
     */
    fun isPhoneAndSdkSynced(): Boolean {
        val phoneSubscriberIds = phoneSimSubscriptionList
            .map { it.subscriberId }
        val sdkSubscriberIds = sdkSimSubscriptionList
            .map { it.subscriberId }

        return phoneSubscriberIds
            .filter { it.isNotEmpty() }
            .none { it !in sdkSubscriberIds }
    }

    fun create(accountExtraData: AccountExtraDataReadable) {
        create(defaultPhoneSubscription, accountExtraData)
    }
    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable)
}

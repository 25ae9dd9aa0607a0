/*
 * Reads the phone's SIMs from SubscriptionManager and attaches to each a subscriber id read
 * through a TelephonyManager for that subscription. Every lookup re-reads the active list, and
 * nothing is kept between calls. Lookups by id fall back to the first active SIM and then to a SIM
 * built from the network info, so they always return a value. Without the phone-state permission
 * the list is empty and every lookup ends in that network-info SIM.
 */
package com.zalrobex.user.repository.sim.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.extension.getSafeSubscriberId
import com.zalrobex.user.extension.isPermissionAvailable
import com.zalrobex.utils.logger.Logger

/**
 * Reads the active subscriptions (which needs READ_PHONE_STATE); the subscriber id is empty where
 * the system does not give it.
 */
class TelephonyPhoneSimSubscriptionDataSource(
    private val context: Context,
    private val getNetworkInfo: () -> NetworkInfoReadable
) : PhoneSimSubscriptionDataSource {

    /**
     * Fetched from the context on each access, and null when the service is not available.
     */
    private val telephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    @SuppressLint("MissingPermission")
    override fun getSimSubscriptionList(): List<PhoneSimSubscription> {
        // Checked first, so the subscription list is never requested without the permission.
        if (!context.isPermissionAvailable().ofReadPhoneState()) return emptyList()
        return try {
            // A null manager or a null list gives an empty list, and any exception is logged and
            // also gives an empty list.
            val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
            subscriptionManager?.activeSubscriptionInfoList.orEmpty().map { SubscriptionSim(it, subscriberIdOf(it.subscriptionId)) }
        } catch (e: Exception) {
            Logger.error(e, "Error reading the phone subscriptions")
            emptyList()
        }
    }

    /**
     * Only a SecurityException is caught here, giving an empty id; other exceptions reach the
     * caller.
     */
    private fun subscriberIdOf(subscriptionId: Int): String = try {
        val manager: TelephonyManager? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                telephonyManager?.createForSubscriptionId(subscriptionId)
            } else telephonyManager
        manager?.getSafeSubscriberId(context).orEmpty()
    } catch (e: SecurityException) {
        ""
    }

    /**
     * The list may be read twice. With active ids 1 and 2, asking for 2 gives SIM 2, asking for 7
     * gives the first SIM in the list, and an empty list gives the network-info SIM.
     */
    override fun getSimSubscription(subscriptionId: Int): PhoneSimSubscription =
        getSimSubscriptionList().firstOrNull { it.subscriptionId == subscriptionId }
            ?: getSimSubscriptionList().firstOrNull()
            ?: NetworkInfoSim(getNetworkInfo(), subscriberIdOf(SubscriptionManager.INVALID_SUBSCRIPTION_ID))

    /**
     * These system defaults can name no active subscription, and getSimSubscription then falls
     * back as above.
     */
    override fun getDefaultSimSubscription(): PhoneSimSubscription =
        getSimSubscription(SubscriptionManager.getDefaultSubscriptionId())

    override fun getVoiceSimSubscription(): PhoneSimSubscription =
        getSimSubscription(SubscriptionManager.getDefaultVoiceSubscriptionId())

    override fun getDataSimSubscription(): PhoneSimSubscription =
        getSimSubscription(SubscriptionManager.getDefaultDataSubscriptionId())

    @Suppress("DEPRECATION")
    private class SubscriptionSim(info: SubscriptionInfo, override val subscriberId: String) : PhoneSimSubscription {
        override val subscriptionId: Int = info.subscriptionId
        override val iccId: String = info.iccId.orEmpty()
        override val mcc: Int = info.mcc
        override val mnc: Int = info.mnc
        override val carrierName: String = info.carrierName?.toString().orEmpty()
        override val displayName: String = info.displayName?.toString().orEmpty()
        override val countryIso: String = info.countryIso.orEmpty()
    }

    /**
     * The SIM as the network info tells it, when no subscription can be read.
     */
    private class NetworkInfoSim(networkInfo: NetworkInfoReadable, override val subscriberId: String) : PhoneSimSubscription {
        override val subscriptionId: Int = SubscriptionManager.INVALID_SUBSCRIPTION_ID
        override val iccId: String = ""
        /**
         * Both codes are -1 when the network info has no operator.
         */
        override val mcc: Int = networkInfo.networkOperator?.mcc ?: -1
        override val mnc: Int = networkInfo.networkOperator?.mnc ?: -1
        override val carrierName: String = networkInfo.simCarrierName
        override val displayName: String = networkInfo.simCarrierName
        override val countryIso: String = networkInfo.simCountryIso
    }
}

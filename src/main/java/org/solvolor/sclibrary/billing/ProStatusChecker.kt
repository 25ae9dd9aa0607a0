/*
 * Answers two questions through chains of BillingManager callbacks: whether the user counts as
 * pro, and whether a purchase of the ping monitor subscription went through. checkPingMonitor
 * connects, queries subscription purchases and passes them to checkProStatus. checkProStatus
 * accepts an exact SKU match at once and otherwise defers to ProManager.verifyPurchases through
 * ProCheckListener. purchasePingMonitor chains PingMonitorConnection, PingSkuListener and
 * PingPurchaseListener: connect, fetch the subscription's details, launch the purchase flow, then
 * map the result code to a boolean.
 */
package org.solvolor.sclibrary.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import io.neun.SettingsCache
import org.solvolor.sclibrary.pro.ProManager

class ProStatusChecker {

    interface ProStatusCallback {
        fun onProStatus(isPro: Boolean)
    }

    /**
     * A false result can only come when SettingsCache.isProActive is true, the connection
     * succeeds, no subscription carries "ping_monitor_1month" and ProManager reports no pro. Every
     * other path, including a disconnect and the inactive case, reports true, and the inactive
     * case reports it synchronously.
     */
    fun checkPingMonitor(activity: Activity, callback: ProStatusCallback) {
        if (SettingsCache.isProActive(activity)) {
            BillingManager.instance.connect(
                activity.application,
                object : BillingManager.ConnectionCallback {
                    override fun onDisconnected() {
                        callback.onProStatus(true)
                    }

                    override fun onConnected() {
                        BillingManager.instance.querySubsPurchases { billingResult: BillingResult?, purchaseList: List<Purchase>? ->
                            checkProStatus(
                                purchaseList,
                                callback
                            )
                        }
                    }
                })
        } else {
            callback.onProStatus(true)
        }
    }

    fun checkProStatus(purchaseList: List<Purchase>?, callback: ProStatusCallback) {
        if (containsSku(purchaseList, "ping_monitor_1month")) {
            callback.onProStatus(true)
            return
        }

        ProManager()
            .verifyPurchases(purchaseList, ProCheckListener(callback))
    }

    /**
     * Needs a non-null list: a null list throws NullPointerException. Each SKU of each purchase is
     * compared as an exact string.
     */
    fun containsSku(purchaseList: List<Purchase>?, SectionContents: String): Boolean {
        for (purchase in purchaseList!!) {
            for (sku in purchase.skus) {
                if (sku == SectionContents) {
                    return true
                }
            }
        }
        return false
    }

    interface PingPurchaseCallback {
        fun onPingPurchase(purchased: Boolean)
    }

    /**
     * If the connection drops or no usable details come back, callback is never invoked.
     */
    fun purchasePingMonitor(activity: Activity, callback: PingPurchaseCallback) {
        BillingManager.instance.connect(
            activity.application,
            PingMonitorConnection(activity, callback)
        )
    }

    class PingMonitorConnection(
        private val activity: Activity,
        private val callback: PingPurchaseCallback
    ) : BillingManager.ConnectionCallback {

        override fun onDisconnected() {
        }

        override fun onConnected() {
            BillingManager.instance.querySkuDetails(
                "ping_monitor_1month", "subs",
                PingSkuListener(activity, callback)
            )
        }

        class PingSkuListener(
            private val activity: Activity,
            private val callback: PingPurchaseCallback
        ) : BillingManager.SkuDetailsCallback {

            override fun onSkuDetailsReceived(
                billingResult: BillingResult?,
                skuDetailsList: List<SkuDetails?>?
            ) {
                // Only the first details entry is used. A null or empty list, or a null first
                // entry, ends the chain without any result.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    val skuDetail = skuDetailsList[0]
                    if (skuDetail != null) {
                        BillingManager.instance.launchPurchaseFlow(
                            activity,
                            skuDetail,
                            PingPurchaseListener(callback)
                        )
                    }
                }
            }

            class PingPurchaseListener(
                private val callback: PingPurchaseCallback
            ) : BillingManager.PurchaseCallback {

                override fun onPurchasesReceived(
                    billingResult: BillingResult,
                    purchaseList: List<Purchase>?
                ) {
                    // ITEM_ALREADY_OWNED counts as success, so a user who already holds the
                    // subscription is reported as purchased. Any other code, such as a cancelled
                    // flow, gives false.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK ||
                        billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                    ) {
                        callback.onPingPurchase(true)
                    } else {
                        callback.onPingPurchase(false)
                    }
                }
            }
        }
    }

    /**
     * Forwards ProManager's answer to ProStatusCallback unchanged.
     */
    class ProCheckListener(
        private val callback: ProStatusCallback
    ) : ProManager.ProResultCallback {

        override fun onResult(hasPro: Boolean) {
            if (hasPro) {
                callback.onProStatus(true)
            } else {
                callback.onProStatus(false)
            }
        }
    }
}

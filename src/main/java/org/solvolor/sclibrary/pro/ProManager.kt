package org.solvolor.sclibrary.pro

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.solvolor.sclibrary.billing.BillingManager

/**
 * Pro status: a bought pro product from the store (the "pro_" subscriptions or lifetime) or an
 * override stored on this device ("Pro" preferences). Without an answer from the store the user
 * is not pro.
 */
class ProManager {

    interface ProResultCallback {
        fun onResult(hasPro: Boolean)
    }

    interface ProPurchaseCallback {
        fun onResult(success: Boolean)
    }

    fun hasActivePurchase(purchases: List<Purchase?>?): Boolean =
        purchases?.any { purchase ->
            purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                purchase.skus.any { it.startsWith("pro_") }
        } == true

    fun verifyPurchases(purchases: List<Purchase>?, callback: ProResultCallback) {
        callback.onResult(hasActivePurchase(purchases))
    }

    /** Asks the store for the purchases; the callback is not called while the store can't answer. */
    fun requirePro(activity: Activity, callback: ProResultCallback) {
        if (activity.getSharedPreferences("Pro", Context.MODE_PRIVATE).getBoolean("Overridden", false)) {
            callback.onResult(true)
            return
        }
        BillingManager.instance.connect(activity.application, object : BillingManager.ConnectionCallback {
            override fun onDisconnected() {
                callback.onResult(false)
            }

            override fun onConnected() {
                BillingManager.instance.queryAllPurchases { _, purchases -> verifyPurchases(purchases, callback) }
            }
        })
    }

    /** Grants pro on this device without a purchase (free upgrade, hidden image taps). */
    fun setProOverridden(activity: Activity) {
        activity.getSharedPreferences("Pro", Context.MODE_PRIVATE).edit().putBoolean("Overridden", true).apply()
    }

    fun openProSubscription(activity: Activity, caller: String) {
        activity.startActivity(Intent(activity, ProSubscriptionActivity::class.java).putExtra("CallingLoaction", caller))
    }

    /**
     * Buys the plan ("monthly", "yearly", "lifetime", each also with "_onboarding"): product
     * "pro_" + plan, lifetime as a one-time product. The callback gets true once the store reports
     * the pro purchase, or that it is already owned.
     */
    fun startPurchase(activity: Activity, plan: String, callback: ProPurchaseCallback) {
        val type = if (plan.startsWith("lifetime")) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS
        BillingManager.instance.connect(activity.application, object : BillingManager.ConnectionCallback {
            override fun onDisconnected() {
                callback.onResult(false)
            }

            override fun onConnected() {
                BillingManager.instance.querySkuDetails("pro_$plan", type, object : BillingManager.SkuDetailsCallback {
                    override fun onSkuDetailsReceived(billingResult: BillingResult?, skuDetails: List<SkuDetails?>?) {
                        val details = skuDetails?.firstOrNull()
                        if (details == null) {
                            callback.onResult(false)
                            return
                        }
                        BillingManager.instance.launchPurchaseFlow(activity, details, object : BillingManager.PurchaseCallback {
                            override fun onPurchasesReceived(billingResult: BillingResult, purchases: List<Purchase>?) {
                                BillingManager.instance.clearPurchaseListener()
                                purchases?.forEach { BillingManager.instance.acknowledgePurchase2(it) }
                                callback.onResult(
                                    billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ||
                                        billingResult.responseCode == BillingClient.BillingResponseCode.OK && hasActivePurchase(purchases)
                                )
                            }
                        })
                    }
                })
            }
        })
    }
}

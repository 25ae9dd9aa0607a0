/*
 * Keeps the local ad state in step with the store's purchase list. checkPurchases connects
 * BillingManager, queries all purchases once connected and hands them to applyPurchases.
 * applyPurchases decides through containsSku whether ad removal is owned. When it is, the "Ads"
 * flag in the "IAP" preferences is set and, if ads were still enabled, they are switched off and
 * the change is recorded in UserPropertyTracker and the "UserProperties" preferences. When it is
 * not and the flag was set, ads are re-enabled, the flag is cleared and the restore is recorded
 * the same way.
 */
package org.solvolor.sclibrary.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import io.neun.EligibilityChecker
import io.neun.ErrorReporter
import io.neun.UserPropertyTracker
import org.solvolor.sclibrary.pro.ProManager

class AdsPurchaseManager {
    /**
     * The flag is set before the isAdsEnabled check, so it ends up true even when ads were already
     * off, and then nothing else is written. The restore branch runs only when the stored flag is
     * true, so a device that never had the SKU applied is left untouched.
     */
    fun applyPurchases(context: Activity?, purchases: List<Purchase?>) {
        if (containsSku(
                purchases,
                "remove_test_ads"
            )
        ) {
            setAdsRemoved(context, true)
            val adsManager = EligibilityChecker()

            if (adsManager.isAdsEnabled(context)) {
                if (context != null) {
                    adsManager.setAdsEnabled(context, false, false)
                }

                if (context != null) {
                    UserPropertyTracker().setProperty(
                        context,
                        "advertisement",
                        "ads_removed_startup"
                    )
                    val preferences = context.getSharedPreferences("UserProperties", Activity.MODE_PRIVATE)
                    preferences.edit().putBoolean("AdsSet", true).apply()
                    // The "advertisement" value written here matches the one sent to
                    // UserPropertyTracker just above, so both places hold the same state label.
                    context.getSharedPreferences("UserProperties", Activity.MODE_PRIVATE).edit()
                        .putString("advertisement", "ads_removed_startup").apply()
                }
            }
        } else {
            if (isAdsRemoved(context)) {
                if (context != null) {
                    val adsManager2 = EligibilityChecker()
                    adsManager2.setAdsEnabled(context, true, false)
                }
                setAdsRemoved(context, false)

                if (context != null) {
                    UserPropertyTracker().setProperty(
                        context,
                        "advertisement",
                        "ads_active_restored"
                    )
                    val preferences = context.getSharedPreferences("UserProperties", Activity.MODE_PRIVATE)
                    preferences.edit().putBoolean("AdsSet", true).apply()
                    context.getSharedPreferences("UserProperties", Activity.MODE_PRIVATE).edit()
                        .putString("advertisement", "ads_active_restored").apply()
                }
            }
        }
    }

    /**
     * A null activity returns before connecting. A disconnect does nothing, so applyPurchases is
     * reached only after a successful connection; the BillingResult is ignored and only the list
     * is used.
     */
    fun checkPurchases(activity: Activity?) {
        BillingManager.instance.connect(
            activity?.application ?: return,
            object : BillingManager.ConnectionCallback {
                override fun onDisconnected() {
                }

                override fun onConnected() {
                    BillingManager.instance.queryAllPurchases { billingResult: BillingResult?, purchases: List<Purchase?> ->
                        applyPurchases(
                            activity,
                            purchases
                        )
                    }
                }
            })
    }

    /**
     * Compares the name exactly against every SKU of every purchase, and a null element throws
     * NullPointerException. Without a match the answer falls through to
     * ProManager.hasActivePurchase, so an empty list gives whatever that call returns for no
     * purchases.
     */
    fun containsSku(purchases: List<Purchase?>, SectionContents: String): Boolean {
        for (purchase in purchases) {
            for (sku in purchase!!.skus) {
                if (sku == SectionContents) {
                    ErrorReporter.report("checkPurchasesForSKU $SectionContents")
                    return true
                }
            }
        }
        return ProManager().hasActivePurchase(purchases)
    }

    /**
     * A null context and a missing key both read as false.
     */
    fun isAdsRemoved(context: Context?): Boolean {
        var result = false
        if (context != null) {
            result = context.getSharedPreferences("IAP", Activity.MODE_PRIVATE)?.getBoolean("Ads", false) == true
        }
        return result
    }

    /**
     * A null context writes nothing, so a later isAdsRemoved call still returns the previous
     * value.
     */
    fun setAdsRemoved(context: Context?, removed: Boolean) {
        if (context != null) {
            val editor = context.getSharedPreferences("IAP", Activity.MODE_PRIVATE)?.edit()
            editor?.putBoolean("Ads", removed)?.apply()
        }
    }
}

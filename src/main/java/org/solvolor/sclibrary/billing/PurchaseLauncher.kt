/*
 * Looks up display prices for the pro and ad-removal products and delivers them through
 * PriceCallback. Each public query picks a SKU and routes to querySubscriptionPrice ("subs") or
 * queryInAppPrice ("inapp"). Those connect BillingManager and, once connected, request the SKU's
 * details with a listener that reads only the first result. The subscription path also turns the
 * free trial period into a day count and reports onNoPrice on a disconnect or a missing result.
 * The in-app path passes zero trial days and reports nothing when the connection or lookup fails.
 */
package org.solvolor.sclibrary.billing

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails

class PurchaseLauncher {
    /**
     * priceAmountMicros uses Play Billing's micro units, so 4.99 arrives as 4990000. price is the
     * store's formatted string, and trialDays is 0 when no trial applies.
     */
    interface PriceCallback {
        fun onPriceLoaded(
            price: String,
            priceAmountMicros: Long,
            priceCurrencyCode: String,
            trialDays: Int
        )

        fun onNoPrice()
    }

    fun queryProMonthlyPrice(activity: Activity, callback: PriceCallback) {
        querySubscriptionPrice(activity, "pro_monthly", callback)
    }

    fun queryProYearlyPrice(activity: Activity, callback: PriceCallback) {
        querySubscriptionPrice(activity, "pro_yearly", callback)
    }

    fun queryProLifetimePrice(activity: Activity, callback: PriceCallback) {
        queryInAppPrice(activity, "pro_lifetime", callback)
    }

    fun queryRemoveAdsPrice(activity: Activity, callback: PriceCallback) {
        queryInAppPrice(activity, "remove_test_ads", callback)
    }

    /**
     * Only the SKU differs between the monthly and yearly queries; both share this connection and
     * listener path.
     */
    fun querySubscriptionPrice(activity: Activity, sku: String, callback: PriceCallback) {
        BillingManager.instance.connect(
            activity.application,
            SubsPriceConnection(sku, callback)
        )
    }

    fun queryInAppPrice(activity: Activity, sku: String, callback: PriceCallback) {
        BillingManager.instance.connect(
            activity.application,
            InAppPriceConnection(sku, callback)
        )
    }

    /**
     * The BillingResult is never inspected; success is judged only from the details list.
     */
    class SubsPriceConnection(
        private val sku: String,
        private val callback: PriceCallback
    ) : BillingManager.ConnectionCallback {

        override fun onDisconnected() {
            callback.onNoPrice()
        }

        override fun onConnected() {
            BillingManager.instance.querySkuDetails(
                sku, "subs",
                SubsPriceListener(callback)
            )
        }

        class SubsPriceListener(
            private val callback: PriceCallback
        ) : BillingManager.SkuDetailsCallback {

            override fun onSkuDetailsReceived(
                billingResult: BillingResult?,
                skuDetailsList: List<SkuDetails?>?
            ) {
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    val skuDetail = skuDetailsList[0]
                    if (skuDetail != null) {
                        // Example: a period of "P3D" sets 3, while "P1W" or "P14D" match no branch
                        // and leave 0.
                        var freeTrialDays = 0

                        // Only trial periods of one to seven days are recognised; anything else counts as no trial
                        if (skuDetail.freeTrialPeriod != null && skuDetail.freeTrialPeriod.isNotEmpty()) {
                            if (skuDetail.freeTrialPeriod.equals("P1D")) freeTrialDays = 1
                            else if (skuDetail.freeTrialPeriod.equals("P2D")) freeTrialDays = 2
                            else if (skuDetail.freeTrialPeriod.equals("P3D")) freeTrialDays = 3
                            else if (skuDetail.freeTrialPeriod.equals("P4D")) freeTrialDays = 4
                            else if (skuDetail.freeTrialPeriod.equals("P5D")) freeTrialDays = 5
                            else if (skuDetail.freeTrialPeriod.equals("P6D")) freeTrialDays = 6
                            else if (skuDetail.freeTrialPeriod.equals("P7D")) freeTrialDays = 7
                        }

                        // Only the first entry's values are passed on, even if the query returned
                        // several.
                        callback.onPriceLoaded(
                            skuDetail.price, skuDetail.priceAmountMicros,
                            skuDetail.priceCurrencyCode, freeTrialDays
                        )
                    } else {
                        callback.onNoPrice()
                    }
                } else {
                    callback.onNoPrice()
                }
            }
        }
    }

    /**
     * A lost connection delivers nothing to the callback here, unlike SubsPriceConnection.
     */
    class InAppPriceConnection(
        private val sku: String,
        private val callback: PriceCallback
    ) : BillingManager.ConnectionCallback {

        override fun onDisconnected() {
        }

        override fun onConnected() {
            BillingManager.instance.querySkuDetails(
                sku, "inapp",
                InAppPriceListener(callback)
            )
        }

        class InAppPriceListener(
            private val callback: PriceCallback
        ) : BillingManager.SkuDetailsCallback {

            override fun onSkuDetailsReceived(
                billingResult: BillingResult?,
                skuDetailsList: List<SkuDetails?>?
            ) {
                // A null or empty list, or a null first entry, runs no callback method at all.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    val skuDetail = skuDetailsList[0]
                    if (skuDetail != null) {
                        // In-app products have no trial period here, so trialDays is always 0.
                        callback.onPriceLoaded(
                            skuDetail.price, skuDetail.priceAmountMicros,
                            skuDetail.priceCurrencyCode, 0
                        )
                    }
                }
            }
        }
    }
}

/*
 * Stands in for the Play billing client. Every call answers at once on the caller's thread with an
 * OK result, so billing flows complete synchronously within a test. Tests put it into
 * BillingManager's static client field through install, add purchases to owned, and read launches
 * to see whether a purchase flow was started. Purchase queries return the owned entries that match
 * the requested product type.
 */
package org.solvolor.sclibrary.billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.*

/**
 * A store for tests: it lists every product at one price and holds the purchases a test adds.
 * Nothing is bought unless the test itself reports a purchase to BillingManager.
 */
class BillingStoreDouble : BillingClient() {
    val owned = mutableListOf<Purchase>()
    // Counts the calls to launchBillingFlow; the flow itself never buys anything.
    var launches = 0
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    // Setup finishes inside startConnection, before it returns, so the caller's setup callback
    // runs synchronously.
    override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
    override fun endConnection() {}
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(ok, params.skusList.map {
            // Every requested sku gets the same price of €9.99, which is 9990000 micros, in euros.
            SkuDetails("""{"productId":"$it","type":"${params.skuType}","price":"€9.99","price_amount_micros":9990000,"price_currency_code":"EUR"}""")
        })
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, owned.filter { (it.skus[0] == "pro_lifetime" || it.skus[0] == "remove_test_ads") == (skuType == SkuType.INAPP) }.toMutableList())
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        launches++; return ok
    }
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = listener.onAcknowledgePurchaseResponse(ok)
    override fun isFeatureSupported(feature: String) = ok
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) {}
    override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) {}
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) {}
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) {}
    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) {}

    companion object {
        /**
         * The field is looked up once and made accessible. set(null, …) writes it as a static
         * field, so every BillingManager user sees the installed client.
         */
        private val field = BillingManager::class.java.getDeclaredField("client").apply { isAccessible = true }

        /** Puts a store double in place of the billing client, or (null) the real client that reaches no store. */
        fun install(store: BillingClient?, app: Application) = field.set(null,
            store ?: BillingClient.newBuilder(app).enablePendingPurchases().setListener(BillingManager).build())

        /**
         * Builds a record in purchased state 0 whose token is t- followed by the sku, with a fixed
         * signature string.
         */
        fun purchase(sku: String) = Purchase(
            """{"orderId":"GPA.1","packageName":"org.solvolor.internet.speed.test","productId":"$sku","purchaseTime":1,"purchaseState":0,"purchaseToken":"t-$sku"}""", "sig")
    }
}

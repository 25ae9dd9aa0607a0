/*
 * Wraps a single Play Billing client for the app. connect builds and starts the client, and SKU
 * lookups, purchase flows, acknowledgement and purchase queries then all go through it. The client
 * is a lateinit field, so connect must have run before querySkuDetails or launchPurchaseFlow,
 * which don't check it. The query and acknowledge methods check readiness and skip or return false
 * instead. Purchase results reach the caller through one stored PurchaseCallback, which
 * launchPurchaseFlow sets and onPurchasesUpdated feeds. queryAllPurchases chains an in-app query
 * into a subscription query and hands the caller one merged list.
 */
package org.solvolor.sclibrary.billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.neun.ErrorReporter
import java.util.ArrayList

object BillingManager : PurchasesUpdatedListener {

    /** The callers' name for this single manager. */
    val instance: BillingManager get() = this

    /**
     * Set only by startConnection2, and each call replaces it with a new client; the isInitialized
     * checks below keep the code from touching it before the first build.
     */
    private lateinit var client: BillingClient
    /**
     * Only one purchase callback is held at a time: a later launchPurchaseFlow replaces it, and
     * updates that arrive while it is null are dropped.
     */
    private var purchaseListener: PurchaseCallback? = null

    fun connect(activity: Application, callback: ConnectionCallback) {
        ErrorReporter.log("Billing 1")
        // A new client is built when none exists yet or the existing one is not ready; otherwise
        // the caller is told it is connected at once, with no new connection.
        if (!::client.isInitialized || !client.isReady)
            startConnection2(activity, callback)
        else
            callback.onConnected()
    }

    fun startConnection2(activity: Application, callback: ConnectionCallback) {
        ErrorReporter.log("Billing 2")
        // Registers this object as the purchases listener, so every purchase update from this
        // client lands in onPurchasesUpdated.
        client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build()
        client.startConnection(BillingConnectionListener(callback))
    }

    fun querySkuDetails(sku: String, type: String, callback: SkuDetailsCallback) {
        // The query asks for exactly one SKU of the given type string.
        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(type)
        client.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            onSkuDetailsResult(callback, billingResult, skuDetailsList)
        }
    }

    private fun onSkuDetailsResult(
        callback: SkuDetailsCallback,
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        callback.onSkuDetailsReceived(billingResult, skuDetailsList)
    }

    fun launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails, callback: PurchaseCallback) {
        // Stored before the flow starts so that the result, delivered later to onPurchasesUpdated,
        // finds this callback.
        purchaseListener = callback
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        client.launchBillingFlow(activity, billingFlowParams)
    }

    fun acknowledgePurchase2(purchase: Purchase) {
        // Only purchases in PURCHASED state that are not yet acknowledged are sent; pending or
        // already acknowledged ones are skipped, as is every purchase while the client is missing
        // or not ready.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            if (::client.isInitialized && client.isReady) {
                client.acknowledgePurchase(acknowledgePurchaseParams, PurchaseAcknowledgeListener())
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        purchaseListener?.onPurchasesReceived(billingResult, purchases)
    }

    fun clearPurchaseListener() {
        purchaseListener = null
    }


    fun queryInAppPurchases(purchasesResponseListener: PurchasesResponseListener): Boolean {
        // Returns false without querying when the client is missing or not ready, and the listener
        // is then never called; true only means the query was started.
        if (!::client.isInitialized || !client.isReady)
            return false
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener)
        return true
    }


    fun querySubsPurchases(purchasesResponseListener: PurchasesResponseListener): Boolean {
        if (!::client.isInitialized || !client.isReady)
            return false
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, purchasesResponseListener)
        return true

    }


    fun queryAllPurchases(listener: PurchasesResponseListener) {
        // When the client is not ready nothing runs, the listener is never called, and there is no
        // return value to signal it.
        if (::client.isInitialized && client.isReady)
            client.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                SubsMergingPurchasesListener(
                    listener
                )
            )
    }

    /**
     * Second step of queryAllPurchases: once the in-app list arrives, it starts the subscription
     * query on the shared client and carries the in-app list forward.
     */
    class SubsMergingPurchasesListener(private val listener: PurchasesResponseListener) :
        PurchasesResponseListener {

        override fun onQueryPurchasesResponse(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>
        ) {
            client.queryPurchasesAsync(
                BillingClient.SkuType.SUBS,
                MergedPurchasesListener(purchases, listener)
            )
        }

        class MergedPurchasesListener(
            private val originalList: List<Purchase>,
            private val listener: PurchasesResponseListener
        ) : PurchasesResponseListener {

            override fun onQueryPurchasesResponse(
                billingResult: BillingResult,
                subsPurchases: MutableList<Purchase>
            ) {
                // The in-app purchases are appended after the subscriptions, so two subs and one
                // in-app purchase give a list of three with the in-app one last; the result passed
                // on is the subscription query's.
                subsPurchases.addAll(originalList)
                listener.onQueryPurchasesResponse(billingResult, subsPurchases)
            }
        }

    }

    fun interface SkuDetailsCallback {

        fun onSkuDetailsReceived(billingResult: BillingResult?, skuDetails: List<SkuDetails?>?)
    }

    interface PurchaseCallback {

        fun onPurchasesReceived(billingResult: BillingResult, purchases: List<Purchase>?)
    }

    class PurchaseAcknowledgeListener : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

        }
    }

    interface ConnectionCallback {
        fun onConnected()
        fun onDisconnected()
    }

    class BillingConnectionListener(private val callback: ConnectionCallback) :
        BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // Calls onConnected for any setup result, then logs.
            callback.onConnected()
            ErrorReporter.log("Billing 3")
        }

        override fun onBillingServiceDisconnected() {
            callback.onDisconnected()
        }
    }
}

/*
 * Requests the remove_ads product through the billing handler with the given timeout and returns
 * its result unchanged.
 */
package io.neun

class RemoveAdsCoroutine(
    private val timeoutMillis: Long,
    private val product: ConnectionType,
    private val billing: AdRequestHandler
) {
    suspend fun run(): Any? {
        val result = billing.runProductRequest("remove_ads", product, timeoutMillis, ProductRequestTask(billing, product, null))
        return result
    }
}

/*
 * Runs handler blocks within time limits. Fetches use the background provider, and batch
 * dispatches use the main provider, which also receives listeners.
 */
package io.neun

class EventRelay(
    val backgroundScope: HandlerProvider,
    val mainScope: HandlerProvider
) {
    suspend fun fetchAndInvoke(input: List<*>?): Any? {
        return Timeouts.runWithin(90155L, HandlerLoadBlock(backgroundScope, null))
            .invoke(input)
    }

    suspend fun dispatchBatch(input: ArrayList<*>?) {
        Timeouts.runWithin(12051L, HandlerLoadBlock(mainScope, null))
            .invoke(input)
    }

    fun subscribe(listener: BatchListener) {
        mainScope.addListener(listener)
    }
}

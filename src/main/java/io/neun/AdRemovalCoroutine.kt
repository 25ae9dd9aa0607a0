/*
 * Suspends while emitting a "removed" event through the request handler, passing the timeout and a
 * freshly built LocationSyncCoroutine.
 */
package io.neun

class AdRemovalCoroutine(

    private val timeout: Long,
    private val connectionType: ConnectionType,
    private val adRequestHandler: AdRequestHandler,

) {

    suspend fun run(): Any? {
        val coroutine = LocationSyncCoroutine(adRequestHandler, connectionType)

        return adRequestHandler.emitEvent("removed", connectionType, timeout, coroutine)

    }

}

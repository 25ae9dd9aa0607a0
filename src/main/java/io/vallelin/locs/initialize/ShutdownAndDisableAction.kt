/*
 * Runs the synchronous shutdown and disable on the calling thread and reports FAILED to the
 * callback if it throws.
 */
package io.vallelin.locs.initialize

import android.content.Context

import io.vallelin.locs.work.workers.init.ShutdownCallback

private class ShutdownAndDisableAction(
    private val context: Context,
    private val callback: ShutdownCallback
) : () -> Unit {
    override fun invoke() {
        val isSuccess = kotlin.runCatching {
            AndroidValleLinImpl.shutdownAndDisableSync(context, callback)
        }.isSuccess

        // A successful run reports nothing here.
        if (!isSuccess) {
            callback.onShutdown(ShutdownCallback.Status.FAILED)
        }
    }
}

internal fun shutdownAndDisableInBackground(context: Context, callback: ShutdownCallback) =
    ShutdownAndDisableAction(context, callback)()

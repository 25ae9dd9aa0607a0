/*
 * Turns a ShutdownCallback status into the resumption of a suspended coroutine; the status must
 * arrive at most once, since resuming twice fails.
 */
package io.vallelin.locs.initialize

import io.vallelin.locs.work.workers.init.ShutdownCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

private class ShutdownStatusResumer(
    private val continuation: CancellableContinuation<ShutdownCallback.Status>
) : (ShutdownCallback.Status) -> Unit {
    override fun invoke(it: ShutdownCallback.Status) {
        continuation.resume(it)
    }
}

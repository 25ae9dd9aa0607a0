/*
 * Adapts a continuation into a result callback, which must be invoked at most once because
 * resuming twice fails.
 */
package io.vallelin.locs.initialize

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

private class InitializationResultResumer(
    private val continuation: CancellableContinuation<InitializationResult>
) : (InitializationResult) -> Unit {
    override fun invoke(it: InitializationResult) {
        continuation.resume(it)
    }
}

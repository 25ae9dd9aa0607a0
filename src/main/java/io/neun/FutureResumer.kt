/*
 * Bridges a future into a coroutine: run reads the future's value and resumes the continuation
 * with that value or with the failure.
 */
package io.neun

import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException

class FutureResumer<T : Any>(
    private val continuation: AwaitContinuation<T>,
    private val future: ObservableFuture<T>
) : Runnable {
    override fun run() {
        try {
            continuation.resumeWith(Result.success(future.get()))
        } catch (e: Throwable) {
            // A wrapper's cause is passed on rather than the wrapper itself, and a cancellation
            // cancels the continuation instead of failing it.
            val cause = e.cause ?: e
            when (e) {
                is CancellationException -> continuation.cancel(cause)
                else -> continuation.resumeWithException(cause)
            }
        }
    }
}

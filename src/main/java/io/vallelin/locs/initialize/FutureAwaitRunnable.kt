/*
 * Bridges a ListenableFuture into a coroutine: run serves as the future's completion listener, so
 * get() does not block, and its outcome resumes or cancels the continuation.
 */
package io.vallelin.locs.initialize

import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class FutureAwaitRunnable<T>(
    private val cancellableContinuation: CancellableContinuation<T>,
    private val future: ListenableFuture<T>
) : Runnable {
    override fun run() {
        try {
            val result: T = future.get()
            cancellableContinuation.resume(result)
        } catch (outerThrowable: Throwable) {
            // get() wraps failures in ExecutionException, so the cause is passed on; a cancelled
            // future cancels the continuation instead.
            val throwable: Throwable = outerThrowable.cause ?: outerThrowable

            if (outerThrowable is CancellationException) {
                cancellableContinuation.cancel(throwable)
            } else {
                cancellableContinuation.resumeWithException(throwable)
            }
        }
    }
}

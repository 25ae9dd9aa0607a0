/*
 * Enqueues BasicInitializationWorker as unique one-time work, then suspends until WorkManager
 * reports the enqueue result.
 */
package io.vallelin.locs.initialize

import androidx.work.DirectExecutor
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager

import java.util.concurrent.ExecutionException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun CoroutineScope.enqueueBasicInitializationWorker() {
    // runCatching drops both the result and any exception, so callers never learn whether
    // enqueueing worked.
    runCatching {
        val future = WorkManager.getInstance()
            .enqueueUniqueWork(
                "BasicInitializationWorker",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(BasicInitializationWorker::class.java)
            )
            .result

        @Suppress("BlockingMethodInNonBlockingContext")
        if (future.isDone) {
            try {
                return@runCatching future.get()
            } catch (@Suppress("UNUSED") e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            // Otherwise FutureAwaitRunnable resumes this coroutine when the future completes.
            return@runCatching suspendCancellableCoroutine<Operation.State.SUCCESS> { continuation ->
                future.addListener(FutureAwaitRunnable(continuation, future), DirectExecutor.INSTANCE)
            }
        }
    }
}

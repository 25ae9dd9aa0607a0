/*
 * A WorkManager worker that repeats initialization until it succeeds or the SDK is disabled.
 */
package io.vallelin.locs.initialize

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Tries initialization again after it failed; retried until it succeeds.
 */
class BasicInitializationWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * A disabled SDK returns success so the work ends; a failed result returns retry, which
     * WorkManager reschedules with backoff.
     */
    override suspend fun doWork(): Result {
        if (!AndroidValleLinImpl.isEnabled(applicationContext)) return Result.success()
        return if (AndroidValleLinImpl.initialize(applicationContext).successful) Result.success() else Result.retry()
    }
}

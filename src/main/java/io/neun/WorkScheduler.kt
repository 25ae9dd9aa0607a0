/*
 * Wraps WorkManager so callers enqueue a worker class as unique work under a name, either periodic
 * or one-time, with an optional connected-network constraint. Because work is unique by name, a
 * second enqueue under the same name either keeps or replaces the first, as chosen by replace.
 */
package io.neun

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Enqueues the SDK's workers as unique work named after the worker.
 */
class WorkScheduler(private val context: Context) {

    /**
     * When requiresNetwork is false this yields NOT_REQUIRED, so the work may run with no
     * connection at all.
     */
    private fun constraints(requiresNetwork: Boolean) = Constraints.Builder()
        .setRequiredNetworkType(if (requiresNetwork) NetworkType.CONNECTED else NetworkType.NOT_REQUIRED)
        .build()

    /**
     * With replace, UPDATE keeps the enqueued work and swaps in the new interval and constraints;
     * otherwise KEEP ignores the new request when work under name exists. WorkManager raises
     * intervals below its 15-minute minimum to that minimum.
     */
    fun schedulePeriodic(
        worker: Class<out ListenableWorker>,
        intervalMinutes: Long,
        name: String,
        replace: Boolean,
        requiresNetwork: Boolean
    ) {
        val request = PeriodicWorkRequest.Builder(worker, intervalMinutes, TimeUnit.MINUTES)
            .setConstraints(constraints(requiresNetwork))
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            name,
            if (replace) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }

    /**
     * REPLACE cancels unfinished work under name before enqueueing; KEEP drops the new request
     * while such work is unfinished. A delaySeconds of 0 lets the work start as soon as its
     * constraints allow.
     */
    fun scheduleOneTime(
        worker: Class<out ListenableWorker>,
        name: String,
        replace: Boolean,
        requiresNetwork: Boolean,
        delaySeconds: Long
    ) {
        val request = OneTimeWorkRequest.Builder(worker)
            .setConstraints(constraints(requiresNetwork))
            .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            name,
            if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
            request
        )
    }
}

/**
 * A one-time run of a worker, named after the worker with the suffix "OneTime".
 */
object OneTimeWorkScheduler {
    /**
     * A worker class whose simple name is FooWorker gets the unique name FooWorkerOneTime; classes
     * are told apart only by simple name, not by package.
     */
    fun schedule(
        scheduler: WorkScheduler,
        worker: Class<out ListenableWorker>,
        replace: Boolean,
        requiresNetwork: Boolean,
        delaySeconds: Long
    ) = scheduler.scheduleOneTime(worker, worker.simpleName + "OneTime", replace, requiresNetwork, delaySeconds)
}

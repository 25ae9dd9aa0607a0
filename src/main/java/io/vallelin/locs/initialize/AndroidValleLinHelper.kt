/*
 * Runs SDK initialization on a GlobalScope coroutine. It ensures WorkManager and the SDK entities
 * exist, registers the lifecycle helper on the main thread, downloads the encoded SDK settings,
 * and then may schedule both constraint periodic works plus an inexact alarm. Scheduling happens
 * when any constraint work is not scheduled or the frequency enforcer allows a new run, and the
 * run time is stored afterwards. The callback and status broadcast get exactly one outcome, and an
 * exception in any step becomes the failure outcome.
 */
package io.vallelin.locs.initialize

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.lifecycle.LifecycleHelper
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.addTagIfNotInitialize
import io.vallelin.locs.utils.createInputData
import io.vallelin.locs.utils.uniquePeriodicWorkExistsAndIsScheduled
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.workers.constraint.ConstraintWorker
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.networkmodule.network.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * The initialization: fetch the SDK settings, then schedule the periodic constraint work and the
 * alarm (at most once per initFrequency unless some of the work is missing).
 */
class AndroidValleLinHelper(private val context: Context, private val sharedPrefsHolder: SharedPrefsHolder) {

    /**
     * Returns the launched Job; the callback runs on the coroutine's background thread, not on the
     * main thread.
     */
    fun initialize(
        workSettings: WorkSettings,
        initFrequencyEnforcer: EventEnforcer,
        initCallback: ResultCallback<InitializationResult>
    ): Job = GlobalScope.launch {
        // runCatching routes any exception into onFailure, so a failed settings download skips
        // scheduling entirely.
        runCatching {
            AndroidValleLinImpl.initializeWorkManagerIfNeeded(context) {}
            // The event and movement services are made only for an enabled SDK.
            if (EntityFinder.getEventServiceOrNull() == null) EntityFinder.init(context)
            withContext(Dispatchers.Main) { LifecycleHelper.init() }
            // blockingFirst blocks this background thread until the first emission; an error in
            // the stream is thrown here.
            NetworkService.get().settingRepository.getEncodedSdkSettings().blockingFirst()
            val workManager = WorkManager.getInstance(context)
            val allScheduled = ConstraintWorkerEvent.values().all { workManager.uniquePeriodicWorkExistsAndIsScheduled(it.periodicWorkType) }
            // Example: with initFrequencyMillis of one hour, a call 20 minutes after the last run
            // reschedules only if a constraint work is missing; after an hour it always does.
            if (!allScheduled || initFrequencyEnforcer.canRun()) {
                // The KEEP policy leaves an already scheduled work untouched, so repeated calls
                // add only the works that are missing.
                ConstraintWorkerEvent.values().forEach { scheduleConstraintWork(workManager, it, workSettings) }
                NonWakeupAlarmReceiver.scheduleInexactAlarm(context, workSettings.alarmIntervalMillis)
                // Stored only after scheduling finished without throwing, so a failed attempt does
                // not push back the next one.
                initFrequencyEnforcer.setTimeOfRunInSharedPrefs()
            }
        }.onSuccess {
            initCallback.onResult(InitializationResult("We've scheduled all recurring work.", null))
            AndroidValleLinImpl.sendInitializationSuccessStatus()
        }.onFailure {
            initCallback.onResult(InitializationResult("Failed to initialize: $it", it))
            AndroidValleLinImpl.sendInitializationFailedStatus(it)
        }
    }

    private fun scheduleConstraintWork(workManager: WorkManager, event: ConstraintWorkerEvent, workSettings: WorkSettings) {
        // WorkManager raises any interval below its 15-minute periodic minimum up to that minimum.
        val request = PeriodicWorkRequest.Builder(ConstraintWorker::class.java, workSettings.periodicIntervalMillis, TimeUnit.MILLISECONDS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(event.networkType).setRequiresCharging(event.requiresCharging).build())
            .setInputData(createInputData(event.periodicWorkType))
            .addTagIfNotInitialize(event.periodicWorkType)
            .build()
        // The unique name is the same periodicWorkType that initialize checks, which keeps the
        // scheduled check and the enqueue consistent.
        workManager.enqueueUniquePeriodicWork(event.periodicWorkType, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}

/*
 * Keeps a persisted JobScheduler job that wakes the SDK about every 15 minutes, and defines the
 * service that runs it. schedule rebuilds the job under one fixed id. When the job fires, the
 * service marks the SDK as running in JobScheduler mode, records that mode as a property and
 * starts the SDK controller. It also posts a main-looper runnable that ends the job after 10
 * seconds. onStopJob removes that pending runnable, and endJob finishes through the parameters
 * saved when the job started.
 */
package com.zalrobex.sdk.core.domain.controller.sampling

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import com.zalrobex.sdk.core.broadcast.receiver.HostReceiver
import com.zalrobex.sdk.core.repository.sqlite.SdkDatabaseAvailability
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.JobEventType
import com.zalrobex.weplansdk.PrimaryProperty
import com.zalrobex.weplansdk.SdkControllerFactory
import com.zalrobex.weplansdk.SdkEvents
import com.zalrobex.weplansdk.SdkInjector
import com.zalrobex.weplansdk.SdkWorkMode
import com.zalrobex.weplansdk.SecondaryProperty

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
object SdkSamplingController {

    /**
     * cancel and schedule both use this id, so only one sampling job is held at a time.
     */
    private const val JOB_ID = 27071987
    private const val MIN_TIME_BETWEEN_SAMPLES_IN_MILLIS = 15 * 60000L // 15 minutes
    /**
     * 100 * 100 = 10,000 ms, which is how long a limited job may run before endJob is posted.
     */
    private const val HALF_MIN = 100 * 100L // 10 seconds

    fun schedule(context: Context) {
        Logger.Log.info("Start Scheduler")
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Drops any job already held under JOB_ID, so repeated calls leave only the newly built
        // one.
        jobScheduler.cancel(JOB_ID)

        val componentName = ComponentName(context, SdkSampleJobService::class.java)


        // A persisted job survives reboots, and the platform requires RECEIVE_BOOT_COMPLETED for
        // that. The linear 10 s backoff is used whenever a run is rescheduled, for example after
        // onStopJob returns true.
        val builder = JobInfo.Builder(JOB_ID, componentName)
            .setPersisted(true)
            .setRequiresCharging(false)
            .setBackoffCriteria(10000L, JobInfo.BACKOFF_POLICY_LINEAR)


        // Repeats every 15 minutes only when data can be generated; otherwise the job is built
        // without a period and runs once, no sooner than 15 minutes from now (a job needs a period
        // or a constraint to build).
        if (SdkDatabaseAvailability.canGenerateData(context)) {
            builder.setPeriodic(MIN_TIME_BETWEEN_SAMPLES_IN_MILLIS)
        } else {
            builder.setMinimumLatency(MIN_TIME_BETWEEN_SAMPLES_IN_MILLIS)
        }

        jobScheduler.schedule(builder.build())
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class SdkSampleJobService : JobService() {

        /**
         * Created on first use, once the service's base context is attached.
         */
        private val sdkManager by lazy {
            SdkControllerFactory.get(baseContext)
        }

        /**
         * Set by startLimitedJob. Until then endJob has nothing to finish and only sends the End
         * event.
         */
        private var jobParameters: JobParameters? = null
        private val handler by lazy {
            Handler(Looper.getMainLooper())
        }
        /**
         * Lazy, so the instance posted in startLimitedJob is the same one that removeCallbacks
         * matches in onStopJob.
         */
        private val endJobRunnable by lazy {
            Runnable {
                endJob(this)
            }
        }

        /**
         * Sends End, then finishes without asking for a reschedule. An exception from jobFinished
         * is logged instead of thrown.
         */
        private fun endJob(service: SdkSampleJobService) {
            Logger.Log.info("End Limited Job")
            SdkEvents.LimitedJob.notifier.on(JobEventType.End)
            try {
                service.jobParameters?.let {
                    service.jobFinished(it, false)
                }
            } catch (e: Exception) {
                Logger.Log.error(e, "Error finishing job")
            }
        }


        private fun startLimitedJob(params: JobParameters) {
            Logger.Log.info("Start Limited Job")
            jobParameters = params
            // Ends the job after 10 s whether or not the controller start has called back.
            handler.postDelayed(endJobRunnable, HALF_MIN)

            // The first callback sends the Start event. The second finishes the job at once
            // without a reschedule.
            sdkManager.start({
                Logger.Log.info("SdkController started from limited job")
                SdkEvents.LimitedJob.notifier.on(JobEventType.Start)
            }, {
                jobFinished(params, false)
            })
        }

        override fun onNetworkChanged(params: JobParameters?) {
            Logger.Log.info("Network Change detected in JOB")
        }

        /**
         * Work mode and properties are set before the controller starts. Returning true keeps the
         * job active until jobFinished is called.
         */
        override fun onStartJob(params: JobParameters): Boolean {
            Logger.Log.info("Job Started")
            SdkWorkMode.on(SdkWorkMode.JobScheduler)
            HostReceiver.on(baseContext, SdkWorkMode.JobScheduler)
            SdkInjector.get(this).getPropertyTracker().apply {
                setPrimaryProperties { r -> r.setProperty(PrimaryProperty.SdkWorkMode, SdkWorkMode.JobScheduler.getTag()) }
                setSecondaryProperties { setter -> setter.setProperty(SecondaryProperty.SdkWorkMode, SdkWorkMode.JobScheduler.getTag()) }
            }
            startLimitedJob(params)
            return true
        }

        override fun onStopJob(params: JobParameters?): Boolean {
            Logger.Log.info("OnStopJob called")
            try {
                // Removes the pending end, so endJob does not call jobFinished on a job the system
                // has already stopped. Returning true asks for a reschedule under the backoff
                // criteria.
                handler.removeCallbacks(endJobRunnable)
            } catch (e: Exception) {
                Logger.Log.error(e, "Error trying to remove future job end")
            }
            return true
        }

    }
}

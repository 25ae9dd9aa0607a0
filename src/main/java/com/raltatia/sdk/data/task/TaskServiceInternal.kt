/*
 * Turns SDK operations into command bundles and sends them either to TaskSdkService through
 * startService or to JobSchedulerTaskExecutorService as one-off jobs. Each public method fills a
 * Bundle with an EXECUTION_TYPE enum and its arguments. Most then hand the bundle to
 * executeCommand, which picks the route from a feature flag read through SdkComponents on every
 * call. A few methods always go straight to the service and return the started Intent. Scheduling
 * and stop-monitoring return null when the job route was taken. Names built here with the
 * manual-sdk- prefix match the names ScheduleTaskCommand builds.
 */
package com.raltatia.sdk.data.task

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltatia.SdkComponents
import com.raltatia.putEnum
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.ApplicationLifecycleListener
import com.raltatia.sdk.domain.schedule.Schedule
import com.raltatia.sdk.ui.binder.BinderType

object TaskServiceInternal {

    fun updateSdkTaskConfig(context: Context, sdkTaskConfig: String) {
    }

    /**
     * Schedules a task by type. A schedule marked for manual execution always goes to the service;
     * otherwise the feature flag decides. Returns the started Intent on the service route and null
     * when the bundle went to JobScheduler, so callers cannot count on a non-null result.
     */
    fun scheduleTaskIntent(
            context: Context,
            id: Long,
            taskType: String,
            schedule: Schedule,
            useCustomTaskNamePrefix: Boolean = false
    ): Intent? {
        val bundle = SdkComponents.taskBundleFactory()
                .create(
                        id,
                        taskType,
                        useCustomTaskNamePrefix = useCustomTaskNamePrefix
                )

        return if (shouldUseJobSchedulerForSchedule(schedule)) {
            executeCommand(context, bundle)
            null
        } else {
            val intent = TaskSdkService.createIntent(context, bundle)
            context.startService(intent)
            intent
        }
    }

    fun stopTaskIntent(
            context: Context,
            taskName: String,
            useCustomTaskNamePrefix: Boolean = false
    ): Intent {
        // With the prefix flag, a task named sync becomes manual-sdk-sync. That is the name
        // ScheduleTaskCommand gives a task it schedules with the same flag, so the stop request
        // finds it. Stopping always uses the service route, whatever the feature flag says.
        val updatedTaskName = if (useCustomTaskNamePrefix) "manual-sdk-$taskName" else taskName
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.STOP_TASK)
        bundle.putString("TASK_NAME", updatedTaskName)
        bundle.putBoolean("USE_CUSTOM_TASK_PREFIX", useCustomTaskNamePrefix)
        val intent = TaskSdkService.createIntent(context, bundle)
        context.startService(intent)
        return intent
    }

    fun stopAllMonitoringIntent(context: Context): Intent? {
        // The same STOP_MONITORING bundle is built on both routes; only the job route returns
        // null.
        return if (shouldUseJobScheduler) {
            val bundle = Bundle()
            putEnum(bundle, "EXECUTION_TYPE", ExecutionType.STOP_MONITORING)
            executeCommand(context, bundle)
            null
        } else {
            val bundle = Bundle()
            putEnum(bundle, "EXECUTION_TYPE", ExecutionType.STOP_MONITORING)
            val intent = TaskSdkService.createIntent(context, bundle)
            context.startService(intent)
            intent
        }
    }

    fun stopService(context: Context) {
        context.stopService(Intent(context, TaskSdkService::class.java))
    }

    /**
     * Only builds the Intent and starts nothing; the caller binds with it.
     */
    fun getBindIntent(context: Context, binderType: BinderType): Intent {
        val bundle = Bundle()
        putEnum(bundle, "BINDER_TYPE", binderType)
        return TaskSdkService.createIntent(context, bundle)
    }

    /**
     * Because id defaults to the current time in milliseconds, each call gets a different id
     * unless two calls land in the same millisecond. This request always goes through the service,
     * never JobScheduler.
     */
    fun scheduleJobIntent(
            context: Context,
            id: Long = System.currentTimeMillis(),
            jobType: JobType
    ): Intent {
        val bundle = SdkComponents.taskBundleFactory().create(
                id,
                "manual-sdk-job-${jobType.name}",
                jobType.name
        )
        val intent = TaskSdkService.createIntent(context, bundle)
        context.startService(intent)
        return intent
    }

    fun rescheduleAllTasks(context: Context) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.RESCHEDULE_TASKS)
        executeCommand(context, bundle)
    }

    fun updateCollectionConsent(context: Context, consentUpdated: Boolean) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.SET_CONSENT)
        bundle.putBoolean("CONSENT_GIVEN", consentUpdated)
        executeCommand(context, bundle)
    }

    fun disableSdk(context: Context) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.DISABLE_SDK)
        executeCommand(context, bundle)
    }

    fun upgradeSdk(context: Context) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.POKE_SDK_AFTER_UPGRADE)
        executeCommand(context, bundle)
    }

    fun enableSdk(context: Context) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.ENABLE_SDK)
        executeCommand(context, bundle)
    }

    fun initialiseSdk(context: Context, apiKey: String) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.INITIALISE_SDK)
        bundle.putString("API_KEY", apiKey)
        executeCommand(context, bundle)
    }

    fun startDataCollection(context: Context) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.START_MONITORING)
        executeCommand(context, bundle)
    }

    fun initialiseTasks(context: Context) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.INITIALISE_TASKS)
        executeCommand(context, bundle)
    }

    fun registerAppLifecycleListener(
            processLifecycleOwner: ProcessLifecycleOwner?,
            applicationLifecycleListener: ApplicationLifecycleListener
    ) {
        // Removing first keeps a repeated registration from leaving the listener attached twice.
        // With a null owner, both steps do nothing.
        unregisterAppLifecycleListener(processLifecycleOwner, applicationLifecycleListener)
        SdkComponents.lifecycle().execute {
            processLifecycleOwner?.lifecycle?.addObserver(applicationLifecycleListener)
        }
    }

    fun unregisterAppLifecycleListener(
            processLifecycleOwner: ProcessLifecycleOwner?,
            applicationLifecycleListener: ApplicationLifecycleListener
    ) {
        SdkComponents.lifecycle().execute {
            processLifecycleOwner?.lifecycle?.removeObserver(applicationLifecycleListener)
        }
    }

    fun setApplicationVisible(context: Context, appVisible: Boolean) {
        val bundle = Bundle()
        putEnum(bundle, "EXECUTION_TYPE", ExecutionType.SET_APP_VISIBLE)
        bundle.putBoolean("APP_VISIBLE", appVisible)
        executeCommand(context, bundle)
    }

    /**
     * Read from the feature flags on every access and not cached, so a flag change applies to the
     * next command.
     */
    private val shouldUseJobScheduler: Boolean
        get() = SdkComponents.featureFlags().shouldUseJobScheduler()

    private fun shouldUseJobSchedulerForSchedule(schedule: Schedule) =
            if (schedule.manualExecution) false else shouldUseJobScheduler

    private fun executeCommand(context: Context, commandParameters: Bundle) {
        // Attaches the application before the feature flag and job scheduler are fetched from
        // SdkComponents below.
        SdkComponents.attach(context.applicationContext as Application)

        // On the job route, a bundle without an EXECUTION_TYPE string is dropped without
        // scheduling anything or reporting an error.
        if (shouldUseJobScheduler) {
            val executionTypeName = commandParameters.getString("EXECUTION_TYPE")
            val executionType = if (executionTypeName != null) ExecutionType.valueOf(executionTypeName) else null
            if (executionType != null) {
                // The job id is derived from the execution type
                val jobId = executionType.id + 44884488
                val componentName = ComponentName(context, JobSchedulerTaskExecutorService::class.java)
                // The id depends only on the execution type. Scheduling the same command again
                // while one is pending therefore replaces the pending job instead of adding a
                // second.
                val builder = JobInfo.Builder(jobId, componentName)
                // The job must run within three seconds even if no constraints are met, and it
                // does not survive a reboot. Transient extras carry the bundle to the executor,
                // and they are not allowed on persisted jobs.
                builder.setOverrideDeadline(3000L)
                builder.setPersisted(false)
                builder.setTransientExtras(commandParameters)
                try {
                    val jobInfo = builder.build()
                    val jobScheduler = SdkComponents.jobScheduler()
                    // A RESULT_FAILURE is reported together with the pending-job count. Exceptions
                    // from build or schedule are reported separately below, and neither is
                    // rethrown.
                    if (jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_FAILURE) {
                        val message = "Error scheduling in task executor $jobInfo\nTotal pending jobs is " +
                                jobScheduler.allPendingJobs.size
                        SdkComponents.errorReporter().reportError(message)
                    }
                } catch (e: Exception) {
                    SdkComponents.errorReporter().reportException("JobSchedulerTaskExecutorService: schedule()", e)
                }
            }
        } else {
            context.startService(TaskSdkService.createIntent(context, commandParameters))
        }
    }
}

package com.raltatia

import android.app.Application
import android.app.job.JobScheduler
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.raltatia.sdk.data.task.ExecutionType
import com.raltatia.sdk.domain.task.ConfigInitialiser
import java.util.concurrent.Executor

/**
 * Entry to the SDK's components for code that holds no ServiceLocator. attach() must run first.
 */
object SdkComponents {

    val serviceLocator = ServiceLocator()

    private val taskBundleFactory = TaskBundleFactory()

    /** Runs blocks on the main thread, where lifecycle observers must be added and removed. */
    private val lifecycleExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun attach(application: Application) = serviceLocator.setApplication(application)

    fun taskBundleFactory() = taskBundleFactory

    fun featureFlags() = serviceLocator.sdkState()

    fun lifecycle(): Executor = lifecycleExecutor

    fun jobScheduler(): JobScheduler =
        serviceLocator.application().getSystemService(JobScheduler::class.java)!!

    fun errorReporter() = serviceLocator.errorReporter()

    fun configInitialiser(): ConfigInitialiser = serviceLocator.configInitialiser()

    /**
     * Builds the parameters of a ScheduleTaskCommand; an empty jobName means the task must be a
     * configured one.
     */
    class TaskBundleFactory {
        fun create(id: Long, taskType: String, jobName: String = "", useCustomTaskNamePrefix: Boolean = false) =
            Bundle().apply {
                putEnum(this, "EXECUTION_TYPE", ExecutionType.SCHEDULE_TASK)
                putLong("TASK_ID", id)
                putString("TASK_TYPE", taskType)
                putString("JOB_NAME", jobName)
                putBoolean("USE_CUSTOM_TASK_PREFIX", useCustomTaskNamePrefix)
            }
    }
}

/*
 * Builds the SDK's components for one application and hands them out, so every class that reaches
 * the SDK through this locator shares one preferences file, one SdkState and one single-thread
 * executor. setApplication must run before any accessor, because each accessor reads the
 * components through c. Some accessors return a shared instance, while others build a new object
 * on each call over the same shared state.
 */
package com.raltatia

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.raltatia.sdk.domain.ApplicationLifecycleListener
import com.raltatia.sdk.domain.network.HttpDownloader
import com.raltatia.sdk.domain.task.ConfigInitialiser
import com.raltatia.sdk.domain.task.SdkConfigInitialiser
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Creates the SDK's components once per process; every entry point sets the application first.
 * Settings live in the "raltatia_sdk" preferences (the API url is "api_url" there).
 */
class ServiceLocator {

    private var components: Components? = null

    /** Created by the first forget-user request. */
    var rightToBeForgottenApi: RightToBeForgottenApi? = null

    /** The components belong to one application; another application gets new ones. */
    @Synchronized
    fun setApplication(application: Application) {
        // Compares by identity. Calling again with the same application keeps the existing
        // components, executor and forget-user API, while a different application replaces all of
        // them.
        if (components?.application !== application) {
            components = Components(application)
            rightToBeForgottenApi = null
        }
    }

    fun application(): Application = c.application

    /**
     * Throws a NullPointerException when setApplication has not run yet.
     */
    private val c: Components get() = components!!

    private inner class Components(val application: Application) {
        val preferences: SharedPreferences = application.getSharedPreferences("raltatia_sdk", Context.MODE_PRIVATE)
        val sdkState = SdkState(application, preferences)
        /**
         * The callback reads executor and configInitialiser only when it is invoked, not when
         * configRepository is built. It queues the config update on the single executor, so the
         * update runs after any commands already waiting there.
         */
        val configRepository = ConfigRepository(preferences) { executor.execute { configInitialiser.updateConfig() } }
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        /**
         * Created on first use, once per Components.
         */
        val configInitialiser: ConfigInitialiser by lazy {
            SdkConfigInitialiser(this@ServiceLocator, configRepository, DateTimeRepository(), HttpDownloader())
        }
        val taskScheduler = TaskScheduler(this@ServiceLocator)
        val taskRepository = TaskRepository()
        val jobResultRepository = JobResultRepository(ApiConfigRepository(preferences, sdkState))
        val applicationLifecycleListener = ApplicationLifecycleListener(application)
        val dataCollectionState = DataCollectionState(preferences)
    }

    private val taskListener = TaskListener { task, event -> Log.d("RaltatiaTask", "${task.name}: $event") }

    /**
     * These five accessors return the same SdkState, so a change made through one name is seen
     * through all of them.
     */
    fun sdkState() = c.sdkState
    fun sdkSettings() = c.sdkState
    fun sdkStatus() = c.sdkState
    fun dataCollectionSetting() = c.sdkState
    fun deviceIdRepository() = c.sdkState
    fun processInfo() = ProcessInfo(application())
    /**
     * Builds a new ApiConfigRepository on each call, reading the same preferences and SdkState as
     * the one inside jobResultRepository.
     */
    fun apiConfigRepository() = ApiConfigRepository(c.preferences, c.sdkState)
    fun configRepository() = c.configRepository
    fun configInitialiser(): ConfigInitialiser = c.configInitialiser
    fun executor(): ExecutorService = c.executor
    fun errorReporter() = ErrorReporter
    fun applicationLifecycleListener() = c.applicationLifecycleListener
    fun taskScheduler() = c.taskScheduler
    fun taskRepository() = c.taskRepository
    fun jobResultRepository() = c.jobResultRepository
    fun dataCollectionState() = c.dataCollectionState
    fun dataUsageProvider() = DataUsageProvider()
    fun taskEventListener() = taskListener
    fun taskProgressNotifier() = taskListener
    fun taskFactory() = TaskFactory
    fun taskItemMapper() = TaskItemMapper(this)
    fun cache() = MeasurementCache
    /**
     * Builds a new list on each call, holding only the monitor registration task.
     */
    fun tasks(): List<BaseTask> = listOf(MonitorRegistrationTask(application()))

    fun initialisationListener() = InitialisationListener(c.configInitialiser)
    fun postInitialisationHandler() = PostInitialisationHandler(c.sdkState)
}

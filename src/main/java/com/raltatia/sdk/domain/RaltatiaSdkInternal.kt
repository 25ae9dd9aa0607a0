/*
 * Coordinates startup and data collection between the app's main process and the SDK's own
 * process. In the main process, initialisation is handed to TaskServiceInternal and the
 * application lifecycle listener is registered. In the SDK process, one InitialisationTask is sent
 * to the executor, and its completion callback notifies listeners and starts collection. The
 * atomic flag makes sure that task is sent at most once per process. Stopping halts monitoring and
 * unregisters the same lifecycle listener.
 */
package com.raltatia.sdk.domain

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltatia.InitialisationTask
import com.raltatia.SdkComponents
import com.raltatia.sdk.data.task.TaskServiceInternal
import java.util.concurrent.atomic.AtomicBoolean

object RaltatiaSdkInternal {

    private const val TAG = "RaltatiaSdkInternal"

    /**
     * Set to true only when the SDK process sends its initialisation task; nothing here ever sets
     * it back to false. RaltatiaSdk.startDataCollection reads it.
     */
    private val _isInitialised = AtomicBoolean(false)

    val isSdkEnabled: Boolean
        get() = SdkComponents.serviceLocator.sdkState().isSdkEnabled()

    val isAppProcess: Boolean
        get() {
            val processInfo = SdkComponents.serviceLocator.processInfo()
            return processInfo.getCurrentProcessName() == processInfo.getMainProcessName()
        }

    fun isInitialised(): AtomicBoolean = _isInitialised

    fun initialiseInternal(context: Context, apiConfigSecret: String) {
        with(SdkComponents.serviceLocator) {
            setApplication(context.applicationContext as Application)

            // In a process where canInitialise is false, the call does nothing.
            if (!processInfo().canInitialise()) return

            if (isAppProcess) {
                TaskServiceInternal.initialiseSdk(context, apiConfigSecret)
                registerAppLifecycleOwner(applicationLifecycleListener())
            } else {

                // Only the SDK process runs the initialisation task, and only once
                if (RaltatiaSdk.isSdkProcess(context)) {

                    // If two calls race, only the first one changes false to true, so the task is
                    // sent once.
                    if (_isInitialised.compareAndSet(false, true)) {
                        // The task receives this as a completion callback, so collection starts
                        // only after the locator has finished initialising.
                        val initialisationComplete = { serviceLocatorInitialised(context) }
                        synchronized(this) {
                            executor().execute(InitialisationTask(this, apiConfigSecret, initialisationComplete))
                        }
                    }
                }
            }
        }
    }

    fun startDataCollection(context: Context) {
        // Only the SDK state is checked here; callers decide about user consent.
        if (isSdkEnabled) {
            TaskServiceInternal.initialiseTasks(context)
        }
    }

    fun stopDataCollection(context: Context) {
        TaskServiceInternal.stopAllMonitoringIntent(context)
        unregisterAppLifecycleOwner(SdkComponents.serviceLocator.applicationLifecycleListener())
    }

    private fun registerAppLifecycleOwner(applicationLifecycleListener: ApplicationLifecycleListener) {
        // An Error thrown while getting or registering with ProcessLifecycleOwner is caught and
        // not rethrown, so initialisation still finishes.
        try {
            TaskServiceInternal.registerAppLifecycleListener(
                ProcessLifecycleOwner.get() as ProcessLifecycleOwner,
                applicationLifecycleListener
            )
        } catch (error: Error) {

            error.localizedMessage
        }
    }

    private fun unregisterAppLifecycleOwner(applicationLifecycleListener: ApplicationLifecycleListener) {
        try {
            TaskServiceInternal.unregisterAppLifecycleListener(
                ProcessLifecycleOwner.get() as ProcessLifecycleOwner,
                applicationLifecycleListener
            )
        } catch (error: Error) {
            error.localizedMessage
        }
    }

    private fun serviceLocatorInitialised(context: Context) {
        val message = "serviceLocatorInitialised() called with: context = " + context
        val serviceLocator = SdkComponents.serviceLocator
        // Listeners are told first, then collection is started, so the post-initialisation handler
        // runs only after the start has been tried.
        serviceLocator.initialisationListener().onServiceLocatorInitialised()
        RaltatiaSdk.dataCollectionEnabled(context)
        startDataCollection(context)
        serviceLocator.postInitialisationHandler().onDataCollectionStarted()
    }
}

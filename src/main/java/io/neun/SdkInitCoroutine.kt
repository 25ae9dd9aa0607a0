/*
 * Launches a LifecycleTask in the scope, then registers activity callbacks on the Application. It
 * signals onInitialized and suspends until cancelled, and unregisters the callbacks in finally.
 */
package io.neun

import android.app.Application
import kotlinx.coroutines.CoroutineScope

class SdkInitCoroutine(
    private val sdkInitializer: SdkInitializer,
    private val onInitialized: () -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        scope.launch(block = LifecycleTask(sdkInitializer, null))
        // If reading the application context throws, or it is not an Application, the method
        // returns without registering anything, while the launched task keeps running.
        val application = runCatching {
            sdkInitializer.context.applicationContext as? Application
        }.getOrNull() ?: return
        // The callbacks stay registered until this coroutine is cancelled.
        try {
            sdkInitializer.registerActivityCallbacks(application)
            onInitialized()
            awaitCancellation()
        } finally {
            sdkInitializer.unregisterActivityCallbacks(application)
        }
    }
}

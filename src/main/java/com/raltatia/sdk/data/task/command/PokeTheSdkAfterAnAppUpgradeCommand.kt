/*
 * Re-runs setup after an app upgrade. When the SDK is initialised, it repeats initialisation with
 * the stored API key, but only if the status reports an upgrade and a key exists. Otherwise it
 * unpauses the task scheduler, restarts data collection and reschedules all tasks through
 * RescheduleTasksCommand.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.Command
import com.raltatia.ServiceLocator

class PokeTheSdkAfterAnAppUpgradeCommand internal constructor(private val serviceLocator: ServiceLocator) : Command {

    override fun run() {
        val hasInitialized = serviceLocator.sdkState().isInitialised()
        val sdkSettings = serviceLocator.sdkSettings()
        if (hasInitialized) {
            val isUpgraded = serviceLocator.sdkStatus().isUpgraded()
            val apiKey = sdkSettings.apiKey()
            if (isUpgraded && apiKey != null) {
                InitialiseSdkCommand(serviceLocator, apiKey).run()
            }
        } else {
            serviceLocator.taskScheduler().setPaused(false)
            serviceLocator.dataCollectionState().restart()
            RescheduleTasksCommand(serviceLocator).run()
        }
    }
}

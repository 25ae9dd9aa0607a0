/*
 * Disables the SDK in three steps: it persists the disabled flag, refreshes the SDK state so the
 * state sees the change, and then stops data collection for the application.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.Command
import com.raltatia.ServiceLocator
import com.raltatia.sdk.domain.RaltatiaSdkInternal

class DisableSdkCommand internal constructor(private val serviceLocator: ServiceLocator) : Command {
    override fun run() {
        serviceLocator.configRepository().setSdkEnabled(false)
        serviceLocator.sdkState().refreshState()
        RaltatiaSdkInternal.stopDataCollection(serviceLocator.application())
    }
}

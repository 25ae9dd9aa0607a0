/*
 * Enables the SDK by persisting the flag and refreshing state. It then restarts data collection
 * only when RaltatiaSdk reports collection as enabled for the application, so enabling never
 * starts collection that is switched off.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.Command
import com.raltatia.ServiceLocator
import com.raltatia.sdk.domain.RaltatiaSdk
import com.raltatia.sdk.domain.RaltatiaSdkInternal

class EnableSdkCommand internal constructor(private val serviceLocator: ServiceLocator) : Command {
    override fun run() {
        serviceLocator.configRepository().setSdkEnabled(true)
        serviceLocator.sdkState().refreshState()
        if (RaltatiaSdk.dataCollectionEnabled(serviceLocator.application())) {
            RaltatiaSdkInternal.startDataCollection(serviceLocator.application())
        }
    }
}

/*
 * Runs SDK initialisation for one API key. It reads the initialised state and the client id for
 * the application, then hands the application and key to RaltatiaSdkInternal.initialiseInternal.
 * The upgrade command reuses it with the stored key.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.Command
import com.raltatia.ServiceLocator
import com.raltatia.sdk.domain.RaltatiaSdk
import com.raltatia.sdk.domain.RaltatiaSdkInternal

data class InitialiseSdkCommand(
        private val serviceLocator: ServiceLocator,
        private val apiKey: String
) : Command {

    override fun run() {
        val application = serviceLocator.application()
        serviceLocator.sdkState().isInitialised()
        RaltatiaSdk.getClientId(application)

        RaltatiaSdkInternal.initialiseInternal(application, apiKey)
    }
}

/*
 * Turns the SDK configuration's user-registration callback into a payload-less event. start
 * registers a callback that calls updateStatus(Unit) on each successful registration, stop
 * unregisters it, and registration errors are ignored.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.init.SdkConfigurable
import com.zalrobex.weplansdk.domain.user.NewUserCallback
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

class UserRegisteredEventDetector(private val context: Context): EventDetector<Unit>() {

    /**
     * This is resolved lazily, so the injector is only looked up when start or stop first runs.
     */
    private val sdkConfiguration: SdkConfigurable by lazy { context.getUsecaseInjector().sdkConfiguration }

    /**
     * One callback instance is kept so that removeListener receives the object added in start.
     */
    private val newUserCallback by lazy {
        object: NewUserCallback {
            override fun onUserRegistered() {
                updateStatus(Unit)
            }
            override fun onUserRegistrationError(error: WeplanSdkException) {}
        }
    }

    override fun start() {
        sdkConfiguration.addListener(newUserCallback)
    }

    override fun stop() {
        sdkConfiguration.removeListener(newUserCallback)
    }

}

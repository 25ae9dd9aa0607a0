package com.raltatia

import android.app.Application
import android.telephony.TelephonyManager
import com.raltatia.datacollection.measurements.base.TelephonyDisplayInfoMeasurementResult
import com.raltatia.datacollection.measurements.continuous.TelephonyDisplayInfoMonitor

/** Measurements kept between tasks; cleared when the tasks start again. */
object MeasurementCache {
    fun clear() {
        TelephonyDisplayInfoMeasurementResult.instance = null
    }
}

/** Registers the continuous monitors with the TelephonyManager, on the main thread. */
class MonitorRegistrationTask(private val application: Application) : BaseTask() {
    override fun execute() {
        val telephonyManager = application.getSystemService(TelephonyManager::class.java) ?: return
        SdkComponents.lifecycle().execute {
            TelephonyDisplayInfoMonitor.InstanceHolder.instance.registerListener(telephonyManager)
        }
    }
}

/**
 * Initialises the SDK process: stores the client key and marks the SDK initialised, then calls
 * onComplete.
 */
class InitialisationTask(
    private val serviceLocator: ServiceLocator,
    private val apiKey: String,
    private val onComplete: () -> Unit
) : Runnable {
    override fun run() {
        serviceLocator.sdkSettings().setInitialised(apiKey)
        onComplete()
    }
}

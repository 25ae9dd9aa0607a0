/*
 * getSnapshot registers one listener on the default sensor of each requested type and blocks the
 * calling thread for the configured wait. It then unregisters the listener and returns one reading
 * per sensor that reported. The listener and the caller share a map guarded by its own lock.
 * getAvailableSensorList wraps every sensor the device lists, and both wrappers copy their fields
 * when built.
 */
package com.zalrobex.weplansdk.repository.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorReportingMode
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorType
import java.util.concurrent.TimeUnit

/**
 * Reads the device sensors through SensorManager.
 */
internal class SensorManagerRepository(context: Context) : SensorRepository {

    /**
     * Fetched on first use, so building the repository does not touch the system service.
     */
    private val sensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }

    /**
     * Listens to the sensors named in the settings for waitTimeInMillis (blocking) and returns the
     * latest reading of each sensor that gave one.
     */
    override fun getSnapshot(sensorAcquisitionSettings: SensorAcquisitionSettings): List<SensorEventInfo> {
        // Keyed by sensor, so a later event replaces an earlier one and each sensor appears once,
        // in the order of its first event.
        val latest = LinkedHashMap<Sensor, SensorEventInfo>()
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // Guarded because the callback may run on another thread than the caller, which
                // reads the map after its sleep.
                synchronized(latest) { latest[event.sensor] = ReadSensorEvent(event) }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        val sensors = sensorAcquisitionSettings.sensorTypeList
            .map { SensorType.get(it) }
            .mapNotNull { sensorManager.getDefaultSensor(it.value) }
        sensors.forEach { sensorManager.registerListener(listener, it, SensorManager.SENSOR_DELAY_NORMAL) }
        try {
            // Callbacks registered without a handler arrive on the main looper. Called on the main
            // thread, this sleep would hold them back for the whole wait and the result would be
            // empty.
            Thread.sleep(sensorAcquisitionSettings.waitTimeInMillis)
        } finally {
            // In finally, so the listener is removed even when the sleep is interrupted; the
            // interruption still propagates.
            sensorManager.unregisterListener(listener)
        }
        // No events during the wait gives an empty list.
        return synchronized(latest) { latest.values.toList() }
    }

    override fun getAvailableSensorList(): List<SensorInfo> =
        sensorManager.getSensorList(Sensor.TYPE_ALL).map { SensorData(it) }

    private class ReadSensorEvent(event: SensorEvent) : SensorEventInfo {
        /**
         * The date is when the callback ran. elapsedTimeInMillis comes from the event's nanosecond
         * timestamp, so 5,000,000,000 ns becomes 5000 ms.
         */
        override val date: WeplanDate = WeplanDateUtils.now()
        override val accuracy: Int = event.accuracy
        override val sensorInfo: SensorInfo = SensorData(event.sensor)
        /**
         * Copied because the framework may reuse the event object after the callback returns.
         */
        override val values: List<Float> = event.values.toList()
        override val elapsedTimeInMillis: Long = TimeUnit.NANOSECONDS.toMillis(event.timestamp)
    }

    private class SensorData(sensor: Sensor) : SensorInfo {
        override val fifoMaxEventCount: Int = sensor.fifoMaxEventCount
        override val fifoReservedEventCount: Int = sensor.fifoReservedEventCount
        override val maxDelay: Int = sensor.maxDelay
        override val maximumRange: Float = sensor.maximumRange
        override val minDelay: Int = sensor.minDelay
        /**
         * A null name, type name or vendor becomes an empty string.
         */
        override val name: String = sensor.name ?: ""
        override val power: Float = sensor.power
        override val reportingMode: SensorReportingMode = SensorReportingMode.get(sensor.reportingMode)
        override val resolution: Float = sensor.resolution
        override val type: SensorType = SensorType.get(sensor.type)
        override val typeName: String = sensor.stringType ?: ""
        override val vendor: String = sensor.vendor ?: ""
        override val version: Int = sensor.version
    }
}

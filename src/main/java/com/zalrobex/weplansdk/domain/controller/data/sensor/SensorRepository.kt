/*
 * Declares a sensor source that takes blocking snapshots of sensor events and lists the available
 * sensors, and adds default helpers built on those two calls. The callback overload runs the
 * blocking getSnapshot as a background task and hands the list to the callback on the UI thread.
 */
package com.zalrobex.weplansdk.domain.controller.data.sensor

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorInfo
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

interface SensorRepository {

    fun getSnapshot(sensorAcquisitionSettings: SensorAcquisitionSettings): List<SensorEventInfo>
    /**
     * The returned Future tracks the background work, and the callback runs once the snapshot has
     * been taken.
     */
    fun getSnapshot(
        sensorAcquisitionSettings: SensorAcquisitionSettings,
        callback: (List<SensorEventInfo>) -> Unit
    ): Future<Unit> =
        doAsync {
            val eventList = getSnapshot(sensorAcquisitionSettings)
            uiThread {
                callback(eventList)
            }
        }

    fun getAvailableSensorList(): List<SensorInfo>
    fun logAvailableSensor() {
        var dataDump = "Sensor List:\n"

        val sensorList = getAvailableSensorList()

        // Each sensor adds one line with its name, readable type name and typeName, so an empty
        // list logs only the header line.
        sensorList.forEach {
            dataDump += "${it.name}  Type(${it.type.readableName}) " +
                "NewType(${it.typeName})\n"
        }

        Logger.Log.tag("SensorInfo").info(dataDump)
    }
}

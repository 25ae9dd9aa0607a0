package com.zalrobex.weplansdk.domain.controller.kpi.list.indoor

import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings

/**
 * The sensor settings indoor snapshots are taken with.
 */
interface IndoorSettingsRepository {
    fun getSensorSettings(): SensorAcquisitionSettings
    fun updateSensorSettings(sensorAcquisitionSettings: SensorAcquisitionSettings)
}

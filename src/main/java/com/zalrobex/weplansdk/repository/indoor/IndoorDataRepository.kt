/*
 * Stores indoor snapshots through the injected data source and keeps the sensor acquisition
 * settings in preferences as a JSON string, with an in-memory copy in front of it.
 * updateSensorSettings writes both the preference and the cache, while getSensorSettings tries the
 * cache, then parses the preference, then falls back to the default settings.
 */
package com.zalrobex.weplansdk.repository.indoor

import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.indoor.datasource.IndoorDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class IndoorDataRepository<INDOOR: IndoorDataSerializable>(
    private val preferencesManager: PreferencesManager,
    private val dataSource: IndoorDataSource<INDOOR>
):
        BaseKpiRepository<IndoorData, INDOOR>(dataSource),
        IndoorKpiRepository<INDOOR> {

    companion object {
        const val INDOOR_SENSOR_SETTINGS_KEY = "IndoorSensorSettings"
    }

    /**
     * Set only by updateSensorSettings or by a successful parse in getSensorSettings. The default
     * is never stored here, so reads keep going to preferences until valid JSON has been saved.
     */
    private var cachedSensorSettings: SensorAcquisitionSettings? = null

    override fun addSnapshot(snapshot: IndoorData) {
        dataSource.add(snapshot)
    }

    override fun updateSensorSettings(sensorAcquisitionSettings: SensorAcquisitionSettings) {
        preferencesManager.saveStringPreference(
            INDOOR_SENSOR_SETTINGS_KEY,
            sensorAcquisitionSettings.toJsonString()
        )

        cachedSensorSettings = sensorAcquisitionSettings
    }

    /**
     * An empty preference and JSON for which fromJsonString returns null both end in
     * DefaultSensorSettings.
     */
    override fun getSensorSettings(): SensorAcquisitionSettings {
        return cachedSensorSettings
            ?: run {
                val settings = preferencesManager.getStringPreference(INDOOR_SENSOR_SETTINGS_KEY, "")
                if (settings.isNotEmpty()) {
                    val sensorAcquisitionSettings =
                        SensorAcquisitionSettings.fromJsonString(settings)

                    if (sensorAcquisitionSettings != null) {
                        cachedSensorSettings = sensorAcquisitionSettings
                        return@run sensorAcquisitionSettings
                    }
                }
                // Because run is inline, this return exits getSensorSettings itself rather than
                // only the run block.
                return SensorAcquisitionSettings.DefaultSensorSettings
            }
    }
}

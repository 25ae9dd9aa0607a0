/*
 * Persists location-grouping settings as six separate preferences and rebuilds them on read. save
 * writes each field of any LocationGroupSettings under its own key. get reads the same keys back
 * into a PreferenceLocationGroupSettings, falling back key by key to DefaultLocationGroupSettings,
 * so a partly saved set mixes stored and default values. The companion's key constants are the
 * only link between the two methods, so each field must use the same key in both.
 */
package com.zalrobex.weplansdk.repository.location.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSettings
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferencesLocationGroupSettingsDataSource(
    private val preferencesManager: PreferencesManager
) : LocationGroupSettingsDataSource<PreferencesLocationGroupSettingsDataSource.PreferenceLocationGroupSettings> {

    /**
     * Each lookup is independent. If only MaxWifi was ever saved, wifiLimit comes from storage and
     * the other five fields come from the defaults. Arguments are positional in constructor order,
     * so swapping two lines silently swaps two fields.
     */
    override fun get(): PreferenceLocationGroupSettings {
        val default = LocationGroupSettings.DefaultLocationGroupSettings
        return PreferenceLocationGroupSettings(
            preferencesManager.getIntPreference(MaxDistance, default.groupDistanceLimit),
            preferencesManager.getIntPreference(MaxAccuracy, default.maxAccuracy),
            preferencesManager.getIntPreference(MaxWifi, default.wifiLimit),
            preferencesManager.getIntPreference(MinWifiRssi, default.minWifiRssi),
            preferencesManager.getLongPreference(MinTimeTriggerWifiScan, default.minTimeTriggerWifiScan),
            preferencesManager.getLongPreference(MaxTimeGroupByWifiScan, default.maxTimeToGroupByWifiScan))
    }

    /**
     * The int fields use the int setters and the two scan-time fields use the long setters,
     * matching the getter types that get uses for the same keys.
     */
    override fun save(locationGroupSettings: LocationGroupSettings) {
        preferencesManager.saveIntPreference(
            MaxDistance,
            locationGroupSettings.groupDistanceLimit)

        preferencesManager.saveIntPreference(
            MaxAccuracy,
            locationGroupSettings.maxAccuracy)

        preferencesManager.saveIntPreference(
            MaxWifi,
            locationGroupSettings.wifiLimit)

        preferencesManager.saveIntPreference(
            MinWifiRssi,
            locationGroupSettings.minWifiRssi)

        preferencesManager.saveLongPreference(
            MinTimeTriggerWifiScan,
            locationGroupSettings.minTimeTriggerWifiScan)

        preferencesManager.saveLongPreference(
            MaxTimeGroupByWifiScan,
            locationGroupSettings.maxTimeToGroupByWifiScan)
    }

    /**
     * A read-only value built by get, whose six positional parameters map one to one onto the
     * LocationGroupSettings properties.
     */
    class PreferenceLocationGroupSettings(
        private val limit: Int,
        private val accuracy: Int,
        private val wifi: Int,
        private val rssi: Int,
        minTimeTriggerWifiScan: Long,
        private val maxTimeGroupByWifiScan: Long
    ) : LocationGroupSettings {
        override val groupDistanceLimit: Int
            get() = limit
        override val maxAccuracy: Int
            get() = accuracy
        override val wifiLimit: Int
            get() = wifi
        override val minWifiRssi: Int
            get() = rssi
        override val minTimeTriggerWifiScan: Long = minTimeTriggerWifiScan
        override val maxTimeToGroupByWifiScan: Long
            get() = maxTimeGroupByWifiScan
    }

    /**
     * These strings are the stored keys. Renaming one makes get miss the value saved earlier and
     * return the default instead.
     */
    companion object {
        private const val MaxDistance: String = "LocationGroupMaxDistance"
        private const val MaxAccuracy: String = "LocationGroupMaxAccuracy"
        private const val MaxWifi: String = "LocationGroupMaxWifi"
        private const val MinWifiRssi: String = "LocationGroupMinWifiRssi"
        private const val MinTimeTriggerWifiScan: String = "LocationGroupMinTimeTriggerWifiScan"
        private const val MaxTimeGroupByWifiScan: String = "LocationGroupMaxTimeGroupByWifiScan"
    }

}

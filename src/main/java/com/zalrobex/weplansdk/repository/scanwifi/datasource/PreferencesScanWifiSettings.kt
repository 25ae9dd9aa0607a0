/*
 * Stores the four Wi-Fi scan settings as separate preference keys and rebuilds them on read. get
 * falls back to ScanWifiSettings.default for each key on its own, so a key that was never saved
 * yields the default for that field only. update writes the same four keys that get reads, so a
 * value saved by update comes back from the next get.
 */
package com.zalrobex.weplansdk.repository.scanwifi.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSettings
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferencesScanWifiSettings(
    private val preferencesManager: PreferencesManager
) : ScanWifiSettingsDataSource<PreferencesScanWifiSettings.PreferenceScanWifiSettings> {

    companion object {
        /**
         * These strings are the stored key names; renaming one makes get miss the saved value and
         * return the default for that field.
         */
        private const val LIMIT = "ScanWifiLimit"
        private const val BAN_TIME_IN_MILLIS = "ScanWifiBanTime"
        private const val FORCE_SCAN_TIME_IN_MILLIS = "ScanWifiForceScanBanTime"
        private const val MIN_RSSI = "ScanWifiMinRssi"
    }

    /**
     * Plain value holder returned by get; it only carries the four values read from preferences.
     */
    class PreferenceScanWifiSettings(
        override val limit: Int,
        override val minRssi: Int,
        override val banTimeInMillis: Long,
        override val forceScanWifiBanTimeInMillis: Long
    ): ScanWifiSettings

    override fun get(): PreferenceScanWifiSettings {
        // The defaults are taken per field, so a partly saved set mixes stored and default values.
        val default = ScanWifiSettings.default
        return PreferenceScanWifiSettings(
            limit = preferencesManager.getIntPreference(LIMIT, default.limit),
            banTimeInMillis = preferencesManager.getLongPreference(BAN_TIME_IN_MILLIS, default.banTimeInMillis),
            minRssi = preferencesManager.getIntPreference(MIN_RSSI, default.minRssi),
            forceScanWifiBanTimeInMillis = preferencesManager.getLongPreference(FORCE_SCAN_TIME_IN_MILLIS, default.forceScanWifiBanTimeInMillis)
        )
    }

    /**
     * Accepts any ScanWifiSettings, not only PreferenceScanWifiSettings, and copies its four
     * values into the keys that get reads.
     */
    override fun update(settings: ScanWifiSettings) {
        preferencesManager.saveIntPreference(LIMIT, settings.limit)
        preferencesManager.saveLongPreference(BAN_TIME_IN_MILLIS, settings.banTimeInMillis)
        preferencesManager.saveIntPreference(MIN_RSSI, settings.minRssi)
        preferencesManager.saveLongPreference(FORCE_SCAN_TIME_IN_MILLIS, settings.forceScanWifiBanTimeInMillis)
    }
}

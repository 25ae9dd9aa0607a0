/*
 * Reads one profile's SDK snapshot interval from preferences, falling back to 900000 ms, the same
 * as the location interval default; isUpdateDue spaces snapshots by this value.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class SdkIntervalProvider(private val preferencesManager: PreferencesManager,
                                     private val keys: LocationEventDetector.Companion.LocationKeys) : () -> Long {
    override fun invoke(): Long = loadSdkInterval()

    private fun loadSdkInterval(): Long =
        preferencesManager.getLongPreference(keys.sdkInterval,
            LocationEventDetector.LOCATION_SDK_DEFAULT)
}

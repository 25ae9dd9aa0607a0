/*
 * Reads one profile's minimum location interval from preferences, with 10000 ms as the fallback;
 * it serves as a lazy initializer in PreferencesLocationSettings, read once per instance.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class MinIntervalProvider(private val preferencesManager: PreferencesManager,
                                     private val keys: LocationEventDetector.Companion.LocationKeys) : () -> Long {
    override fun invoke(): Long = loadMinInterval()

    private fun loadMinInterval(): Long =
        preferencesManager.getLongPreference(keys.minInterval,
            LocationEventDetector.LOCATION_MIN_INTERVAL_DEFAULT)
}

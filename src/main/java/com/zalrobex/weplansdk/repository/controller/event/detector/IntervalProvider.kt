/*
 * Reads one profile's requested location interval from preferences, with 900000 ms (15 min) as the
 * fallback; PreferencesLocationSettings uses it as a lazy initializer, so it is read once per
 * settings instance.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class IntervalProvider(private val preferencesManager: PreferencesManager,
                                     private val keys: LocationEventDetector.Companion.LocationKeys) : () -> Long {
    override fun invoke(): Long = loadInterval()

    private fun loadInterval(): Long =
        preferencesManager.getLongPreference(keys.interval,
            LocationEventDetector.LOCATION_INTERVAL_DEFAULT)
}

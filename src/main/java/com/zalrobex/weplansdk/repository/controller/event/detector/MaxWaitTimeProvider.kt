/*
 * Reads one profile's maximum wait time from preferences, with 3600000 ms (one hour) as the
 * fallback; it serves as a lazy initializer in PreferencesLocationSettings.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class MaxWaitTimeProvider(private val preferencesManager: PreferencesManager,
                                     private val keys: LocationEventDetector.Companion.LocationKeys) : () -> Long {
    override fun invoke(): Long = loadMaxWaitTime()

    private fun loadMaxWaitTime(): Long =
        preferencesManager.getLongPreference(keys.maxWaitTime,
            LocationEventDetector.LOCATION_MAX_WAIT_TIME_DEFAULT)
}

/*
 * Reads one profile's maximum event count as an int preference, with Int.MAX_VALUE as the
 * fallback; PreferencesLocationSettings uses it as a lazy initializer.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class MaxEventsProvider(private val preferencesManager: PreferencesManager,
                                     private val keys: LocationEventDetector.Companion.LocationKeys) : () -> Int {
    override fun invoke(): Int = loadMaxEvents()

    private fun loadMaxEvents(): Int =
        preferencesManager.getIntPreference(keys.maxEvents,
            LocationEventDetector.LOCATION_MAX_EVENTS_DEFAULT)
}

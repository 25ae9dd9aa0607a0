/*
 * Reads one profile's stored location priority as an int under that profile's key, falling back to
 * NoPower's value, and turns it into a LocationPriority through that type's index operator; it
 * serves as a lazy initializer in PreferencesLocationSettings.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.domain.controller.data.location.LocationSettings
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class PriorityProvider(private val preferencesManager: PreferencesManager,
                                private val keys: LocationEventDetector.Companion.LocationKeys) : () -> LocationSettings.LocationPriority {
    override fun invoke(): LocationSettings.LocationPriority = loadPriority()

    private fun loadPriority() = LocationSettings.LocationPriority[
        preferencesManager.getIntPreference(keys.priority, LocationSettings.LocationPriority.NoPower.value)]
}

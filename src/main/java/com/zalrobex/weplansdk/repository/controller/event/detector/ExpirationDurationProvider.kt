/*
 * Reads one profile's location expiration duration from preferences under that profile's key, with
 * Long.MAX_VALUE as the fallback; as a () -> Long it serves as a lazy initializer in
 * PreferencesLocationSettings.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class ExpirationDurationProvider(private val preferencesManager: PreferencesManager,
                                     private val keys: LocationEventDetector.Companion.LocationKeys) : () -> Long {
    override fun invoke(): Long = loadExpirationDuration()

    private fun loadExpirationDuration(): Long =
        preferencesManager.getLongPreference(keys.expirationDuration,
            LocationEventDetector.LOCATION_EXPIRATION_DURATION_DEFAULT)
}

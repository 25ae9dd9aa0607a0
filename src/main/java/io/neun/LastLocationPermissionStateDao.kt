/*
 * Keeps the last location permission status as three enum names in preferences and rebuilds the
 * status from them.
 */
package io.neun

import org.torvodor.speedanalytics.lu.helpers.CollectionFrequency
import org.torvodor.speedanalytics.lu.helpers.LocationAccuracy
import org.torvodor.speedanalytics.lu.helpers.LocationConsent

/**
 * The location permission state seen last; nothing stored reads as denied.
 */
class LastLocationPermissionStateDao(private val storage: StorageAccessor) {

    /**
     * Each key falls back on its own: frequency and consent to DENIED, accuracy to UNKNOWN.
     * valueOf throws IllegalArgumentException when a stored name matches no constant, for example
     * after a constant is renamed.
     */
    fun getLastPermissionState() = LocationPermissionResolver.LocationPermissionsStatus(
        CollectionFrequency.valueOf(storage.preferences().getString("last_permission_frequency", null) ?: CollectionFrequency.DENIED.name),
        LocationAccuracy.valueOf(storage.preferences().getString("last_permission_accuracy", null) ?: LocationAccuracy.UNKNOWN.name),
        LocationConsent.valueOf(storage.preferences().getString("last_permission_consent", null) ?: LocationConsent.DENIED.name)
    )

    /**
     * All three names go into one editor and are applied together, so any one save stores a
     * matching set.
     */
    fun save(status: LocationPermissionResolver.LocationPermissionsStatus) {
        storage.preferences().edit()
            .putString("last_permission_frequency", status.frequency.name)
            .putString("last_permission_accuracy", status.accuracy.name)
            .putString("last_permission_consent", status.consent.name)
            .apply()
    }
}

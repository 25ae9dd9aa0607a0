/*
 * Holds a location filter and cache arguments, both with defaults, and gives value equality over
 * the pair, so two configs with equal parts compare equal and hash alike.
 */
package io.appmetrica.analytics.location.impl

import io.appmetrica.analytics.locationapi.internal.CacheArguments
import io.appmetrica.analytics.locationapi.internal.LocationFilter

class LocationConfig(
    val locationFilter: LocationFilter = LocationFilter(),
    val cacheArguments: CacheArguments = CacheArguments()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This compares exact classes rather than using an instanceof test, so a subclass instance
        // never equals a plain LocationConfig.
        if (javaClass != other?.javaClass) return false
        other as LocationConfig
        if (locationFilter != other.locationFilter) return false
        if (cacheArguments != other.cacheArguments) return false
        return true
    }

    override fun hashCode(): Int {
        var result = locationFilter.hashCode()
        result = 31 * result + cacheArguments.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationConfig(locationFilter=$locationFilter, cacheArguments=$cacheArguments)"
    }
}

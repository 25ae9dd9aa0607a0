/*
 * Builds a Play services LocationRequest from plain parameters, applying the optional limits only
 * when they are given.
 */
package io.neun

import com.google.android.gms.location.LocationRequest

/**
 * Factory class for creating `LocationRequest` instances.
 *
 * This class implements the `LocationRequestFactoryContract` interface.
 *
 * @see LocationRequestFactoryContract
 */
class LocationRequestFactory : LocationRequestFactoryContract {

    override fun createLocationRequest(
        interval: Long,
        fastestInterval: Long,
        priority: Int,
        maxWaitTime: Long?,
        smallestDisplacement: Float?
    ): LocationRequest {
        return LocationRequest.Builder(priority, interval).apply {
            setMinUpdateIntervalMillis(fastestInterval)
            // A null maxWaitTime or smallestDisplacement leaves the builder's default in place
            // instead of setting a value.
            if (maxWaitTime != null) setMaxUpdateDelayMillis(maxWaitTime)
            if (smallestDisplacement != null) setMinUpdateDistanceMeters(smallestDisplacement)
        }.build()
    }
}

package io.neun

import android.location.Location
import org.torvodor.locationservices.Distance

/**
 * Great-circle distance in kilometres on a sphere of the Earth's mean radius, as [Distance]
 * computes it.
 */
class Haversine {
    fun distance(location: Location, latitude: Double, longitude: Double): Double =
        Distance().distanceInKM(location.latitude, location.longitude, latitude, longitude)
}

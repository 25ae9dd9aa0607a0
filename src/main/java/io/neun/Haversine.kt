package io.neun

import android.location.Location
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle distance in kilometres on a sphere of the Earth's mean radius.
 */
class Haversine {
    fun distance(location: Location, latitude: Double, longitude: Double): Double {
        val dLat = Math.toRadians(latitude - location.latitude)
        val dLon = Math.toRadians(longitude - location.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(location.latitude)) * cos(Math.toRadians(latitude)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * 6371.0 * asin(sqrt(a))
    }
}

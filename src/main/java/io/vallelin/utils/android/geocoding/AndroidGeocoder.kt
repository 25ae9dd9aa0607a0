/*
 * Reverse geocodes coordinates through the platform Geocoder and returns null when the device has
 * no geocoder service.
 */
package io.vallelin.utils.android.geocoding

import android.content.Context
import android.location.Geocoder
import io.vallelin.utils.core.geocoding.GeocoderAddress
import io.vallelin.utils.core.geocoding.GeocoderContract
import java.io.IOException

class AndroidGeocoder(
    context: Context,
    val appContext: Context = context.applicationContext
) : GeocoderContract {

    /**
     * Built on first access, and null if no geocoder service exists.
     */
    val geoCoder: Geocoder? by lazy {
        if (isPresent()) Geocoder(appContext) else null
    }

    @Throws(IOException::class)
    override fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress? {
        if (!isPresent()) return null
        // Asks for at most one result, so an empty list gives null.
        return geoCoder?.getFromLocation(latitude, longitude, 1)?.firstOrNull()?.toGeocoderAddress()
    }

    override fun isPresent(): Boolean {
        return Geocoder.isPresent()
    }
}

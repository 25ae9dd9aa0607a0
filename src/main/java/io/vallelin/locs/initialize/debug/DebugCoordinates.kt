package io.vallelin.locs.initialize.debug

import io.vallelin.utils.core.geocoding.GeocoderAddress

/**
 * Class that represents fake location (latitude and longitude) for [DebugContract.fakeConsentLocationWithCoordinates]
 *
 * @constructor Creates a fake location (latitude and longitude) for testing from UI
 *
 * @param latitude A [Double] that represents a [Location] latitude.
 * @param longitude A [Double] that represents a [Location] longitude.
 */
class DebugCoordinates(val latitude: Double, val longitude: Double) {
    /**
     * No range check is made; any Double, NaN included, is passed through as given.
     */
    internal fun toGeocoderAddress(): GeocoderAddress = GeocoderAddress(latitude = latitude, longitude = longitude)
    /**
     * The pair is ordered latitude first, then longitude.
     */
    internal fun toCoordinatePair(): Pair<Double, Double> = Pair(latitude, longitude)
}

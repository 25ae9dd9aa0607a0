package io.vallelin.utils.core.geocoding

/**
 * A place, by its coordinates when known.
 */
data class GeocoderAddress(
    val latitude: Double? = null,
    val longitude: Double? = null
)

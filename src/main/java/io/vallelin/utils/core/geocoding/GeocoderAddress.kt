package io.vallelin.utils.core.geocoding

/**
 * A place: coordinates and, where known, its country and admin area.
 */
data class GeocoderAddress(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val countryCode: String? = null,
    val adminArea: String? = null
)

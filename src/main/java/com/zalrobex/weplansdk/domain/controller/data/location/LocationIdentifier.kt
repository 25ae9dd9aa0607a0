package com.zalrobex.weplansdk.domain.controller.data.location

/**
 * Gives the last known user location, and takes the location request settings used with and
 * without network coverage.
 */
interface LocationIdentifier {
    fun getLastKnownLocation(): LocationReadable?
    fun updateCoverageLocationSettings(locationSettings: LocationSettings)
    fun updateNoCoverageLocationSettings(locationSettings: LocationSettings)
    fun getCurrentLocationSettings(): LocationSettings
}

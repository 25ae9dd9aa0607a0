package com.zalrobex.weplansdk.domain.controller.data.location

/**
 * Gives the last known user location.
 */
interface LocationIdentifier {
    fun getLastKnownLocation(): LocationReadable?
}

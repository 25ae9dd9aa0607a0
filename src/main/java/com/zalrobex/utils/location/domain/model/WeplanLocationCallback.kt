package com.zalrobex.utils.location.domain.model

/**
 * Receives the answer of a last-location request; null when there is no location or no permission.
 */
interface WeplanLocationCallback {
    fun onLatestLocationAvailable(location: WeplanLocation?)
}

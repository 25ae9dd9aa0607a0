package com.zalrobex.utils.location.domain.model

/**
 * Receives the location updates of a WeplanLocationRepository.
 */
interface WeplanLocationResultListener {
    fun onLocationResult(locationResult: WeplanLocationResultReadable)
    fun onLocationAvailabilityChange(available: Boolean)
}

package com.zalrobex.utils.location.domain.model

/**
 * One batch of location updates with the settings they were requested with.
 */
interface WeplanLocationResultReadable {
    val settings: WeplanLocationSettings
    val lastLocation: WeplanLocation?
    val locationList: List<WeplanLocation>
}

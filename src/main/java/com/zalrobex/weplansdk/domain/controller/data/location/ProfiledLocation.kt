package com.zalrobex.weplansdk.domain.controller.data.location

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * A location fix with the settings it was requested with.
 */
interface ProfiledLocation {
    val weplanLocation: WeplanLocation
    val settings: WeplanLocationSettings
}

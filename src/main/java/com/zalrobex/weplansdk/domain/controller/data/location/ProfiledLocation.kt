package com.zalrobex.weplansdk.domain.controller.data.location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * A location fix with the settings it was requested with.
 */
interface ProfiledLocation {
    val weplanLocation: WeplanLocation
    val settings: WeplanLocationSettings

    /**
     * The fix as the SDK's location (indoor snapshots keep it); it has no altitude or speed.
     */
    val location: LocationReadable
        get() = object : LocationReadable {
            override val date: WeplanDate? = WeplanDate(WeplanDateUtils.nowMillis() - weplanLocation.elapsedTimeInMillis)
            override val latitude: Double = weplanLocation.latitude
            override val longitude: Double = weplanLocation.longitude
            override val altitude: Double = 0.0
            override val speedInMetersPerSecond: Float = 0f
            override val accuracy: Float = weplanLocation.accuracy
            override val elapsedTimeInMillis: Long = weplanLocation.elapsedTimeInMillis
            override fun hasAltitude(): Boolean = false
            override fun hasSpeed(): Boolean = false
            override fun hasAccuracy(): Boolean = true
        }
}

/*
 * Adapts an Android Location to LocationReadable, passing coordinates and accuracy fields through
 * and building the date from the fix time. The elapsed time is fixed when the wrapper is created.
 * For example, a fix stamped 10000 ms that is wrapped at 13000 ms reports 3000 ms from then on.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import android.location.Location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable

class WrappedLocation(private val location: Location): LocationReadable {

    override val date: WeplanDate
        get() = WeplanDate(location.time)
    override val latitude: Double
        get() = location.latitude
    override val longitude: Double
        get() = location.longitude
    override val altitude: Double
        get() = location.altitude
    override val speedInMetersPerSecond: Float
        get() = location.speed
    override val accuracy: Float
        get() = location.accuracy

    override fun hasAccuracy(): Boolean = location.hasAccuracy()

    override fun hasSpeed(): Boolean = location.hasSpeed()

    override fun hasAltitude(): Boolean = location.hasAltitude()

    /**
     * Computed once during construction rather than in the getter, so it does not grow with later
     * reads.
     */
    private val cacheAgeMillis = WeplanDateUtils.nowMillis() - WeplanDate(location.time).millis

    override val elapsedTimeInMillis: Long
        get() = cacheAgeMillis
}

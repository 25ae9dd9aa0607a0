/*
 * Presents a wrapped LocationReadable unchanged, except that its reported elapsed time can be
 * pushed forward by the time the entry has sat in the cache. The offset is zero until
 * adjustCachedTime runs, and each call recomputes it from creation rather than adding to it.
 */
package com.zalrobex.weplansdk.repository.data.location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable

open class CachedLocation(private val location: LocationReadable): LocationReadable {
    /**
     * Captured once at construction, so the offset always measures time since this wrapper was
     * made, not since the fix was taken.
     */
    val creationDate = WeplanDateUtils.now()
    private var cacheOffsetMillis: Long = 0L

    override val date: WeplanDate?
        get() = location.date

    override val latitude: Double
        get() = location.latitude

    override val longitude: Double
        get() = location.longitude

    override val altitude: Double
        get() = location.altitude

    override val speedInMetersPerSecond: Float
        get() = location.speedInMetersPerSecond

    override val accuracy: Float
        get() = location.accuracy

    override fun hasAccuracy(): Boolean = location.hasAccuracy()

    override fun hasSpeed(): Boolean = location.hasSpeed()

    override fun hasAltitude(): Boolean = location.hasAltitude()

    override fun isValid(): Boolean = location.isValid()

    /**
     * For example, created at 1000 ms with adjustCachedTime called at 6000 ms, the offset is 5000,
     * so a wrapped elapsed time of 200 is reported as 5200.
     */
    override val elapsedTimeInMillis: Long
        get() = location.elapsedTimeInMillis + cacheOffsetMillis

    // Adds the time passed since this cache entry was created to the reported elapsed time
    fun adjustCachedTime() {
        cacheOffsetMillis = WeplanDateUtils.nowMillis() - creationDate.millis
    }

    override fun toJsonString(): String = location.toJsonString()

    override fun toString(): String = toJsonString()
}

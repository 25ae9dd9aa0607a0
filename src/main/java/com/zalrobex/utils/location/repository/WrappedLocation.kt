package com.zalrobex.utils.location.repository

import android.location.Location
import android.os.SystemClock
import com.zalrobex.utils.location.domain.model.WeplanLocation

/**
 * A platform Location as a WeplanLocation of the given client; its age is taken when it is
 * wrapped.
 */
class WrappedLocation(private val location: Location, override val client: String) : WeplanLocation {
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val accuracy: Float get() = location.accuracy
    override val elapsedTimeInMillis: Long =
        (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000L
}

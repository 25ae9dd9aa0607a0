/*
 * Exposes a read-only view of a position fix: coordinates, time, accuracy figures, and has* flags
 * that say which optional values exist. Default methods derive speed from an earlier fix, encode a
 * geohash, and convert to and from JSON through one lazily built serializer in the companion.
 */
package com.zalrobex.sdk.core.domain.controller.data.location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.LocationClientType
import com.zalrobex.weplansdk.ObjectSerializer
import com.zalrobex.weplansdk.distanceTo
import com.fonfon.kgeohash.GeoHash
import com.google.gson.reflect.TypeToken
import kotlin.math.abs
import kotlin.math.max

/**
 * Minimal model to get location values from any object.
 */
interface LocationReadable {

    val date: WeplanDate
    val client: LocationClientType
    val latitude: Double
    val longitude: Double
    val timestamp: Long
    val accuracy: Float
    val speedInMetersPerSecond: Float
    val altitude: Double
    val bearing: Float
    val bearingAccuracyDegrees: Float
    val provider: String
    val verticalAccuracy: Float
    val isMock: Boolean?
    val isValid: Boolean

    fun hasSpeed(): Boolean
    fun hasAccuracy(): Boolean
    fun hasAltitude(): Boolean
    fun hasBearing(): Boolean
    fun hasBearingAccuracy(): Boolean
    fun hasVerticalAccuracy(): Boolean

    /**
     * Uses the reported speed when there is one. Otherwise it divides the distance to
     * previousLocation by the whole seconds between the two dates, in either order and never less
     * than 1. For example, 50 m apart with 2500 ms between gives 50 / 2 = 25 m/s, and 400 ms
     * between gives 50 / 1.
     */
    fun getSpeedFrom(previousLocation: LocationReadable): Float {
        return if (hasSpeed()) {
            this.speedInMetersPerSecond
        } else {
            val distMeters = this.distanceTo(previousLocation)
            val elapsedSeconds =
                max(1L, abs(this.date.millis - previousLocation.date.millis) / 1000)
            distMeters / elapsedSeconds
        }
    }

    fun getGeoHash(level: Int): String = GeoHash(
        latitude,
        longitude,
        level
    ).toString()

    fun toJsonString(): String {
        return serializer.serialize(this)
    }

    companion object {
        private val serializer: ObjectSerializer<LocationReadable> by lazy {
            GsonFactory.createSerializer(LocationReadable::class.java)
        }
        private val listType = object : TypeToken<List<LocationReadable>>() {}

        /**
         * A null string returns null without touching the serializer.
         */
        fun fromJson(json: String?): LocationReadable? {
            return json?.run { serializer.deserialize(json) }
        }
    }
}

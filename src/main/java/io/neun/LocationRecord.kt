package io.neun

import android.location.Location
import android.os.Build

import java.util.Date

import org.solvolor.sclibrary.speedtest.networkstats.SCNetworkStats

class LocationRecord {
    var latitude: Double? = null
    var longitude: Double? = null
    var accuracy: Float? = null
    var altitude: Double? = null
    var verticalAccuracy: Float? = null
    var provider: String? = null
    var speed: Float? = null

    var speedAccuracy: Float? = null
    var bearing: Float? = null
    var bearingAccuracy: Float? = null
    var signalStrengths: ArrayList<Float>? = null
    var satellites: Int? = null
    var satelliteCount: Int? = null
    var pressure: Float? = null
    var declination: Float? = null

    var date: Date? = null
    var speedSamples: ArrayList<Float>? = null

    var networkType: String? = null
    var carrier: String? = null
    var cellularInfo: String? = null
    var wifiName: String? = null
    var signalStrength: Int? = null
    var ipAddress: String? = null

    var batteryLevel: Int? = null
    var charging: Boolean? = null

    var deviceName: String? = null
    var bluetoothName: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var osVersion: String? = null
    var buildId: String? = null
    var sdkVersion: Int? = null
    var abi: String? = null
    var appVersion: String? = null

    var networkStats: SCNetworkStats? = null

    var timezone: String? = null
    var country: String? = null
    var locality: String? = null
    var subscriber: String? = null
    var language: String? = null
    var cellId: Int? = null
    var networkCode: String? = null

    var flags = 0

    /**
     * Compares only flags, bearing, bearingAccuracy and speedAccuracy, so records with different
     * coordinates or dates can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LocationRecord
        if (flags != other.flags) return false
        if (bearing != other.bearing) return false
        if (bearingAccuracy != other.bearingAccuracy) return false
        if (speedAccuracy != other.speedAccuracy) return false
        return true
    }

    /**
     * Uses the same four fields as equals, so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = flags
        result = 31 * result + (bearing?.hashCode() ?: 0)
        result = 31 * result + (bearingAccuracy?.hashCode() ?: 0)
        result = 31 * result + (speedAccuracy?.hashCode() ?: 0)
        return result
    }

    /**
     * A null location sets these fields to null. Below API 26, verticalAccuracy keeps its previous
     * value.
     */
    fun setLocation(location: Location?) {
        latitude = location?.latitude
        longitude = location?.longitude
        accuracy = location?.accuracy
        altitude = location?.altitude

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracy = location?.verticalAccuracyMeters
        }
        speed = location?.speed
        provider = location?.provider
    }

    /**
     * Returns null unless both latitude and longitude are set. Other unset fields are left at
     * Location defaults.
     */
    fun toLocation(): Location? {
        val lat = latitude
        val lng = longitude
        if (lat == null || lng == null) {
            return null
        }
        // Falls back to the "TorvoDor" provider name when provider is null.
        val location = Location(provider ?: "TorvoDor")
        location.latitude = lat
        location.longitude = lng
        accuracy?.let { location.accuracy = it }
        altitude?.let {
            location.altitude = it
            // Vertical accuracy is applied only when altitude is present and the API level is 26
            // or above.
            verticalAccuracy?.let { va ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    location.verticalAccuracyMeters = va
                }
            }
        }
        speed?.let { location.speed = it }
        return location
    }

    /**
     * Takes epoch milliseconds, as java.util.Date does.
     */
    fun setDate(dateMillis: Long) {
        date = Date(dateMillis)
    }
}

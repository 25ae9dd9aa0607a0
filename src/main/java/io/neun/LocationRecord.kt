/*
 * Holds one speed test result in nullable fields covering location, throughput, network and device
 * details. setLocation copies values from an Android Location. toLocation rebuilds a Location and
 * returns null unless both latitude and longitude are set. equals and hashCode read the same four
 * fields.
 */
package io.neun

import android.location.Location
import android.os.Build

import java.util.Date

import org.solvolor.sclibrary.speedtest.networkstats.SCNetworkStats

/**
 * One stored speed test: a row of the SpeedTest table (see SpeedTestDatabase_Impl), with the place
 * where it ran.
 */
class LocationRecord {
    var latitude: Double? = null
    var longitude: Double? = null
    var accuracy: Float? = null
    var altitude: Double? = null
    var verticalAccuracy: Float? = null
    var locationProvider: String? = null
    var speed: Float? = null

    var download: Float? = null
    var ping: Float? = null
    var upload: Float? = null
    var downloadHistogram: ArrayList<Float>? = null
    var downloadedData: Int? = null
    var uploadedData: Int? = null
    var downloadStability: Float? = null
    var uploadStability: Float? = null

    var date: Date? = null
    var uploadHistogram: ArrayList<Float>? = null

    var connectionType: String? = null
    var carrier: String? = null
    var connectionSub: String? = null
    var ssid: String? = null
    var signalStrength: Int? = null
    var ip: String? = null

    var userId: Int? = null
    var localTest: Boolean? = null

    var deviceName: String? = null
    var bssid: String? = null
    var device: String? = null
    var os: String? = null
    var osVersion: String? = null
    var version: String? = null
    var serverId: Int? = null
    var ipType: String? = null
    var internalIp: String? = null

    var networkStats: SCNetworkStats? = null

    var encryptionType: String? = null
    var isp: String? = null
    var comment: String? = null
    var testType: String? = null
    var provider: String? = null
    var databaseId: Int? = null
    var symbol: String? = null

    /**
     * id is the only non-null field and defaults to 0, so records that were never assigned an id
     * share that value.
     */
    var id = 0

    /** Where the IP lookup places the connection; not stored. */
    var city: String? = null
    var country: String? = null

    /** "latitude, longitude" of the test, or null without a location. */
    val coordinates: String?
        get() = if (latitude != null && longitude != null) "$latitude, $longitude" else null

    /**
     * Compares only id, ping, upload and download, so records with different
     * coordinates or dates can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LocationRecord
        if (id != other.id) return false
        if (ping != other.ping) return false
        if (upload != other.upload) return false
        if (download != other.download) return false
        return true
    }

    /**
     * Hashes id, ping, upload and download with factor 31, counting nulls as 0. For example, id 1
     * with all three null gives ((1·31)·31)·31 = 29791.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (ping?.hashCode() ?: 0)
        result = 31 * result + (upload?.hashCode() ?: 0)
        result = 31 * result + (download?.hashCode() ?: 0)
        return result
    }

    /**
     * A null location sets every copied field to null. The exception is verticalAccuracy, which
     * keeps its old value below API level O.
     */
    fun setLocation(location: Location?) {
        latitude = location?.latitude
        longitude = location?.longitude
        accuracy = location?.accuracy
        altitude = location?.altitude

        // verticalAccuracyMeters exists only from API level O (26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracy = location?.verticalAccuracyMeters
        }
        speed = location?.speed
        locationProvider = location?.provider
    }

    fun toLocation(): Location? {
        val lat = latitude
        val lng = longitude
        if (lat == null || lng == null) {
            return null
        }
        // Falls back to the "TorvoDor" provider name when locationProvider is null.
        val location = Location(locationProvider ?: "TorvoDor")
        location.latitude = lat
        location.longitude = lng
        accuracy?.let { location.accuracy = it }
        // Vertical accuracy is applied only when altitude is present and the device runs API level
        // O or later.
        altitude?.let {
            location.altitude = it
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
     * Takes epoch milliseconds and wraps them in a new Date.
     */
    fun setDate(dateMillis: Long) {
        date = Date(dateMillis)
    }
}

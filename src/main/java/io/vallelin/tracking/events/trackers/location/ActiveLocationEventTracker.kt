/*
 * Switches one LocationListener between GPS updates every second and passive-provider updates
 * every minute. Every location received is stored as a LocationEventEntity and passed to
 * ListenerManager. Each switch removes the listener before requesting again, and passiveRequest
 * records which mode the stored rows came from.
 */
package io.vallelin.tracking.events.trackers.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase

/**
 * Location updates while moving: aggressive (GPS, every second) when the device is charging in a
 * vehicle, passive otherwise. Each location is stored and passed to the location listeners.
 */
class ActiveLocationEventTracker(
    val appContext: Context,
    val trackingDatabase: TrackingDatabase,
    val debug: Boolean
) {
    /**
     * One listener instance is kept, so removeUpdates drops the exact registration that restart
     * made.
     */
    private val locationListener = LocationListener { location -> onLocation(location) }

    /**
     * Volatile because restart may write it on one thread while onLocation reads it on the main
     * looper thread.
     */
    @Volatile
    var passiveRequest: Boolean = true
        private set

    private fun onLocation(location: Location) {
        // Speed falls back to -1f, the entity's own default, when the location has no speed.
        trackingDatabase.locationEventDao().insertOrReplace(
            LocationEventEntity(locTime = location.time, latitude = location.latitude, longitude = location.longitude,
                accuracy = location.accuracy, speed = if (location.hasSpeed()) location.speed else -1f, passiveRequest = passiveRequest)
        )
        ListenerManager.notifyAllLocationResult(listOf(location))
    }

    @SuppressLint("MissingPermission")
    private fun restart(provider: String, intervalMillis: Long, passive: Boolean, onResult: (Result<Unit>) -> Unit) {
        // Any exception, such as a SecurityException when location permission is missing, goes to
        // onResult as a failure instead of being thrown.
        onResult(runCatching {
            val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.removeUpdates(locationListener)
            // Set after removal and before the new request, so locations from the new provider
            // carry the new mode.
            passiveRequest = passive
            // A minimum distance of 0f leaves only the interval to space updates; the aggressive
            // call asks GPS for updates about every 1000 ms.
            locationManager.requestLocationUpdates(provider, intervalMillis, 0f, locationListener, Looper.getMainLooper())
        })
    }

    fun updateWithAggressiveLocationRequestAndRestart(onResult: (Result<Unit>) -> Unit) =
        restart(LocationManager.GPS_PROVIDER, 1_000L, false, onResult)

    fun updateWithPassiveLocationRequestAndRestart(onResult: (Result<Unit>) -> Unit) =
        restart(LocationManager.PASSIVE_PROVIDER, 60_000L, true, onResult)

    /**
     * Removes the listener but leaves passiveRequest as it was.
     */
    suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        onResult(runCatching {
            (appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
        })
    }
}

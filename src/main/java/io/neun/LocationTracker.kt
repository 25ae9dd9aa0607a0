/*
 * Requests high-accuracy fused location updates at the given interval and minimum distance,
 * delivered to the callback on the main looper. start does nothing unless fine or coarse location
 * permission is granted. The started flag records whether registration succeeded, so stop removes
 * updates only for a callback that was actually registered; calls are meant to pair as start then
 * stop.
 */
package io.neun

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Location updates for the time of a speed test, delivered to callback; nothing is requested
 * without a location permission.
 */
class LocationTracker(
    private val context: Context,
    private val updateIntervalMillis: Long,
    private val distanceMeters: Float,
    private val callback: LocationCallback
) {
    private var started = false

    fun start() {
        // Either permission is enough; any stops at the first one granted.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, updateIntervalMillis)
            .setMinUpdateDistanceMeters(distanceMeters)
            .build()
        try {
            LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(request, callback, Looper.getMainLooper())
            // Set only after requestLocationUpdates returns, so a SecurityException leaves it
            // false and stop then skips removal.
            started = true
        } catch (e: SecurityException) {
            ErrorReporter.report(e)
        }
    }

    fun stop() {
        // started is reset even when it was already false, so a second stop does nothing.
        if (started) LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback)
        started = false
    }
}

package io.neun

import android.annotation.SuppressLint
import android.app.Activity
import android.location.Location
import com.google.android.gms.location.LocationServices

/**
 * Asks the fused location provider for the last known fix and hands it to the callback; null
 * when the device has none.
 */
class LocationFetcher {

    interface LocationCallback2 {
        fun onLocation(l: Location?)

        fun onError(e: Exception)
    }

    @SuppressLint("MissingPermission")
    fun fetchLocation(activity: Activity, callback: LocationCallback2) {
        try {
            LocationServices.getFusedLocationProviderClient(activity).lastLocation
                .addOnSuccessListener(activity) { callback.onLocation(it) }
                .addOnFailureListener(activity) { callback.onError(it) }
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}

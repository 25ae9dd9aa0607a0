package io.neun

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.tasks.await

/**
 * The device's last known location from the fused location provider; null without the location
 * permission, without a fix, or when the provider fails.
 */
class LastKnownLocator {

    @SuppressLint("MissingPermission")
    suspend fun locate(context: Context): Location? {
        if (!PermissionChecker2().hasLocationPermission(context)) {
            return null
        }
        return try {
            LocationServices.getFusedLocationProviderClient(context).lastLocation.await()
        } catch (e: Exception) {
            null
        }
    }
}

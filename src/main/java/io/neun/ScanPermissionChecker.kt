package io.neun

import android.content.Context
import org.torvodor.locationservices.LocationPermissions

/**
 * Whether the app may read Wi-Fi scan results: that needs the fine location permission.
 */
class ScanPermissionChecker {
    fun check(context: Context): Boolean = LocationPermissions().fineLocationPermissionsGranted(context)
}

package io.neun

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import org.torvodor.locationservices.LocationPermissions

/**
 * Tells which location permissions the app holds.
 */
class PermissionChecker2 {

    fun hasLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Coarse or fine location while the app is in use. */
    fun hasForegroundLocation(context: Context): Boolean = LocationPermissions().permissionsGranted(context)

    /** Below Q background location comes with the foreground grant. */
    fun hasBackgroundLocation(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        else hasForegroundLocation(context)

    private fun granted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

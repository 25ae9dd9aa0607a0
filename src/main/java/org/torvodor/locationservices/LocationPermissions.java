/*
 * Reports whether the app holds location permission: permissionsGranted accepts either level, and
 * fineLocationPermissionsGranted accepts only the fine one.
 */
package org.torvodor.locationservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the location permissions are granted.
 */
public class LocationPermissions {

    /** Coarse or fine location is granted. */
    public boolean permissionsGranted(Context context) {
        // Fine is checked first, so the coarse check runs only when fine is missing.
        return fineLocationPermissionsGranted(context)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean fineLocationPermissionsGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}

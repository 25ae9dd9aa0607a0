/*
 * Reports whether this app process holds location permission, checking each permission against the
 * application context using the current process and user ids.
 */
package com.zalrobex.utils.location.repository.datasource

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

class ContextPermissionChecker(private val context: Context): ClientPermissionChecker {

    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun hasFusedLocationPermission(): Boolean {
        return isPermissionGranted(context.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasNetworkLocationPermission(): Boolean {
        return isPermissionGranted(context.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Suppress("NewApi")
    override fun hasLocationPermission(): Boolean {
        // Either grant is enough: coarse is tested first, and fine alone also counts as permitted.
        return hasNetworkLocationPermission() || hasFusedLocationPermission()
    }
}

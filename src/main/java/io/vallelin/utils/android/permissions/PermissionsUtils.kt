/*
 * Top-level helpers answer whether the app currently holds given Android permissions. Every check
 * goes through checkSelfPermission, whose result permissionGranted compares with
 * PERMISSION_GRANTED. The all-of and any-of helpers and the Bluetooth and location helpers combine
 * those answers. No state is kept, so each call asks the system again.
 */
@file:JvmName("PermissionsUtils")

package io.vallelin.utils.android.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Stops at the first permission not granted and returns false, so with no permissions passed it
 * returns true.
 */
fun allOfGranted(context: Context, vararg permissions: String): Boolean {
    permissions.forEach { permission ->
        if (permissionNotGranted(context, permission)) {
            return false
        }
    }
    return true
}

/**
 * Returns true at the first granted permission, so with no permissions passed it returns false.
 */
fun anyOfGranted(context: Context, vararg permissions: String): Boolean {
    permissions.forEach { permission ->
        if (permissionGranted(context, permission)) {
            return true
        }
    }
    return false
}

/**
 * On API 23 and above this asks the Context. Below that it asks PackageManager about this app's
 * own package name.
 */
fun checkSelfPermission(context: Context, permission: String): Int =
    if (isApi23AndAbove()) context.checkSelfPermission(permission)
    else context.packageManager.checkPermission(permission, context.packageName)

fun doesNotHaveAllBtAndLocPermissions(context: Context) = !hasBtAndLocPermissions(context)

fun hasAllBluetoothPermissions(context: Context)
    = allOfGranted(context, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)

/**
 * Needs both Bluetooth permissions plus at least one of coarse or fine location.
 */
fun hasBtAndLocPermissions(context: Context) =
    hasAllBluetoothPermissions(context) && hasLocationPermission(context)

fun hasLocationPermission(context: Context)
    = permissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    || permissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

fun isApi23AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun locationPermissionNotGranted(context: Context) = !hasLocationPermission(context)

fun permissionGranted(context: Context, permission: String)
    = checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

fun permissionNotGranted(context: Context, permission: String) = !permissionGranted(context, permission)

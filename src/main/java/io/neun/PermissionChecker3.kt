/*
 * Checks runtime permissions against the context given at construction; isGranted delegates to
 * hasPermission, which compares checkSelfPermission with PERMISSION_GRANTED.
 */
package io.neun

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Permission checks against the app's context.
 */
class PermissionChecker3(private val context: Context) : PermissionGrantChecker {

    fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    override fun isGranted(permission: String) = hasPermission(permission)
}

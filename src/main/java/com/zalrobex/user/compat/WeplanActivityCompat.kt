/*
 * Checks whether the given permission is currently granted to the context, using AndroidX's
 * ActivityCompat for the lookup.
 */
package com.zalrobex.user.compat

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

object WeplanActivityCompat : PermissionUtils {

    override fun isPermissionGranted(context: Context, value: String): Boolean {
        return ActivityCompat.checkSelfPermission(context, value) == PackageManager.PERMISSION_GRANTED
    }
}

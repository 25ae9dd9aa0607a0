package com.zalrobex.user.compat

import android.content.Context

/**
 * Tells whether a manifest permission is granted to the app.
 */
interface PermissionUtils {
    fun isPermissionGranted(context: Context, value: String): Boolean
}

package com.zalrobex.weplansdk.domain.permissions.model

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/**
 * Usage access is granted in system settings, so it is read from AppOps, not from the package
 * manager.
 */
class UsageStatsPermission(private val context: Context) {

    fun isGranted(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }
}

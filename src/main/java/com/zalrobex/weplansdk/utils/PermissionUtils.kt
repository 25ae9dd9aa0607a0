/*
 * Checks a permission by its kind. The usage stats kinds go through UsageStatsPermission,
 * notifications through the context extension, and any other through the runtime permission check
 * on its manifest name.
 */
package com.zalrobex.weplansdk.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.extension.isNotificationPermissionGranted

object PermissionUtils {

    fun isPermissionGranted(context: Context, permission: WeplanPermission): Boolean = when (permission) {
        // Both kinds map to the same usage stats check.
        WeplanPermission.USAGE_STATS, WeplanPermission.APPS_USAGE -> UsageStatsPermission(context).isGranted()
        WeplanPermission.NOTIFICATION -> context.isNotificationPermissionGranted()
        else -> ContextCompat.checkSelfPermission(context, permission.value) == PackageManager.PERMISSION_GRANTED
    }
}

package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.content.Intent
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission

/**
 * Opens the system settings screen where a special permission (usage stats, notification access)
 * is granted.
 */
object WeplanPermissionChecker {

    fun requestPermission(activity: Activity, permission: WeplanPermission) {
        activity.startActivity(Intent(permission.value))
    }
}

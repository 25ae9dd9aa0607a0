/*
 * Pairs a permission with whether it is granted, and renders as the permission value followed by
 * "enabled" or "disabled", as in the UsageStats case.
 */
package com.zalrobex.weplansdk.domain.controller.event.permission

import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission

sealed class PermissionStatusChange private constructor(
    val weplanPermission: WeplanPermission,
    val granted: Boolean
) {

    class UsageStats(isGranted: Boolean): PermissionStatusChange(WeplanPermission.USAGE_STATS, isGranted)

    override fun toString(): String {
        return "${weplanPermission.value} ${if (granted) "enabled" else "disabled"}"
    }
}

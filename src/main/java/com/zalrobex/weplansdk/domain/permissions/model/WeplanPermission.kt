package com.zalrobex.weplansdk.domain.permissions.model

import android.Manifest

/**
 * Permissions the SDK checks; value is the manifest name, or the settings action for the special
 * grants (usage stats, notification access) that are given in system settings.
 */
enum class WeplanPermission(val value: String) {
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
    USAGE_STATS(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS),
    APPS_USAGE(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS),
    NOTIFICATION("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
}

/*
 * Context extensions that report permission state, compare the app's target SDK and the device OS
 * against Oreo and Pie, and return the shared service manager; every check reads system state
 * afresh on each call.
 */
package com.zalrobex.weplansdk.extension

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.service.ServiceManager
import com.zalrobex.weplansdk.service.TardisService
import timber.log.Timber

fun Context.isUsageStatsPermissionGranted(): Boolean {
    return UsageStatsPermission(this).isGranted()
}

fun Context.isNotificationPermissionAvailable(): Boolean {
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}

fun Context.isNotificationPermissionGranted(): Boolean {
    // A missing setting yields null and counts as not granted; matching is a plain substring test
    // on the package name.
    val listenerSet = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
    val isListenerEnabled = listenerSet?.contains(packageName) ?: false
    Timber.d("isNotificationListenerActivated? %s", isListenerEnabled)
    return isListenerEnabled
}

fun Context.getTargetSdk(): Int {
    return applicationInfo.targetSdkVersion
}

fun Context.shouldShowServiceNotification(): Boolean {
    return OSVersionUtils.isGreaterOrEqualThanOreo() && this.getTargetSdk() >= Build.VERSION_CODES.O
}

/**
 * True only for a target SDK of at least Oreo on an OS that is at least Oreo but below Pie; the
 * same app on Pie gets false.
 */
fun Context.isNotificationPermissionRequired(): Boolean {
    val targetSdkGreatOrEqualOreo = this.getTargetSdk() >= Build.VERSION_CODES.O
    val osGreatOrEqualOreo = OSVersionUtils.isGreaterOrEqualThanOreo()
    val osLessPie = !OSVersionUtils.isGreaterOrEqualThanPie()
    return targetSdkGreatOrEqualOreo && osGreatOrEqualOreo && osLessPie
}


/**
 * Shares the notification rule, so both permissions are required under exactly the same versions.
 */
fun Context.isUsageStatsPermissionRequired(): Boolean = isNotificationPermissionRequired()

fun Context.getServiceManager(): ServiceManager<TardisService> {
    return ServiceManagerSingleton.get(this)
}

package io.neun

import android.content.Context
import android.os.Build

/**
 * The SDK runs from Android 8 (API 26) on.
 */
class DeviceEligibilityChecker(private val context: Context) {
    fun isDeviceAllowed() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

package io.neun

import android.os.Build

/**
 * Model and OS of the device.
 */
data class DeviceInfo(val model: String = Build.MODEL, val osVersion: Int = Build.VERSION.SDK_INT)

class DeviceInfoFactory {
    fun create(context: android.content.Context) = DeviceInfo()
}

package com.zalrobex.user.repository.device

import android.content.Context
import android.os.Build
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.user.utils.AppVersionUtils

/**
 * Reads the device from Build and the host app from its package. The TAC comes from the device
 * identity, which apps can no longer read, so it is empty.
 */
class AndroidDeviceRepository(private val context: Context) : DeviceRepository {
    override fun getAppVersion(): Int = AppVersionUtils.getAppVersion(context)
    override fun getOsVersion(): Int = Build.VERSION.SDK_INT
    override fun getDeviceTAC(): String = ""
    override fun getDeviceModel(): String = Build.MODEL.orEmpty()
    override fun getDeviceManufacturer(): String = Build.MANUFACTURER.orEmpty()
    override fun getDeviceBrand(): String = Build.BRAND.orEmpty()
    override fun getDeviceScreen(): String = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
    override fun getFirmwareName(): String = Build.DISPLAY.orEmpty()
    override fun getFirmwareVersion(): String = Build.VERSION.RELEASE.orEmpty()
    override fun getKernelVersion(): String = System.getProperty("os.version").orEmpty()
    override fun getAppPackage(): String = AppVersionUtils.getAppPackage(context)
}

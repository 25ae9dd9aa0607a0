package com.zalrobex.user.domain.device

/**
 * What the device and the host app are, as told to the server when a user is identified.
 */
interface DeviceRepository {
    fun getAppVersion(): Int
    fun getOsVersion(): Int
    fun getDeviceTAC(): String
    fun getDeviceModel(): String
    fun getDeviceManufacturer(): String
    fun getDeviceBrand(): String
    fun getDeviceScreen(): String
    fun getFirmwareName(): String
    fun getFirmwareVersion(): String
    fun getKernelVersion(): String
    fun getAppPackage(): String
}

package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app

/**
 * One app's consumption: bytes on mobile, Wi-Fi and roaming, launches and time in use.
 */
interface AppUsageInfoReadable {
    val uid: Int
    val appName: String
    val packageName: String
    val mobileBytesIn: Long
    val mobileBytesOut: Long
    val wifiBytesIn: Long
    val wifiBytesOut: Long
    val idIpRange: Int
    val roamingBytesIn: Long
    val roamingBytesOut: Long
    val launches: Int
    val timeUsageInMillis: Long

    fun hasUsageStats(): Boolean

    val totalBytesIn: Long get() = mobileBytesIn + wifiBytesIn + roamingBytesIn
    val totalBytesOut: Long get() = mobileBytesOut + wifiBytesOut + roamingBytesOut
    val totalConsumption: Long get() = totalBytesIn + totalBytesOut

    fun hasConsumption(): Boolean = totalConsumption > 0
    fun hasMobileConsumption(): Boolean = mobileBytesIn > 0 || mobileBytesOut > 0
    fun hasRoamingConsumption(): Boolean = roamingBytesIn > 0 || roamingBytesOut > 0
    fun hasWifiConsumption(): Boolean = wifiBytesIn > 0 || wifiBytesOut > 0
}

/*
 * Describes one app's usage within a line plan, IP range and time slot, with launches, time used
 * and bytes in and out split across 2G, 3G, 4G, Wi-Fi and unknown networks. The default methods
 * total or test these buckets, and the aggregate type builds its own totals by calling them on
 * each app.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

interface AppUsageDetailReadable : DatableInfo {
    val relationLinePlanId: Int
    val idIpRange: Int
    val granularity: Int
    val mnc: Int
    val uid: Int
    val packageName: String
    val appName: String
    val launches2G: Int
    val launches3G: Int
    val launches4G: Int
    val launchesWifi: Int
    val launchesUnknown: Int
    val timeUsage2GInMillis: Long
    val timeUsage3GInMillis: Long
    val timeUsage4GInMillis: Long
    val timeUsageWifiInMillis: Long
    val timeUsageUnknownInMillis: Long
    val bytesIn2G: Long
    val bytesIn3G: Long
    val bytesIn4G: Long
    val bytesInWifi: Long
    val bytesInUnknown: Long
    val bytesOut2G: Long
    val bytesOut3G: Long
    val bytesOut4G: Long
    val bytesOutWifi: Long
    val bytesOutUnknown: Long
    val datetime: WeplanDate
    val ipRangeStart: String
    val ipRangeEnd: String
    val providerIpRange: String

    /**
     * Returns datetime as the date that DatableInfo requires, so the two values always match.
     */
    override val date: WeplanDate get() = datetime

    fun hasUsageStatsPermission(): Boolean

    /**
     * The total includes the unknown bucket; for example, 1+0+2+0+1 launches gives 4.
     */
    fun getLaunches(): Int = launches2G + launches3G + launches4G + launchesWifi + launchesUnknown
    fun getTimeUsageInMillis(): Long =
        timeUsage2GInMillis + timeUsage3GInMillis + timeUsage4GInMillis + timeUsageWifiInMillis + timeUsageUnknownInMillis

    /**
     * Only 2G to 4G bytes count here; unknown-network bytes are tested separately by
     * hasUnknownConsumption and are not part of hasConsumption.
     */
    fun hasMobileConsumption(): Boolean =
        (bytesIn4G > 0 || bytesIn3G > 0 || bytesIn2G > 0 || bytesOut4G > 0 || bytesOut3G > 0 || bytesOut2G > 0)

    fun hasWifiConsumption(): Boolean = (bytesInWifi > 0 || bytesOutWifi > 0)

    fun hasConsumption(): Boolean = (hasWifiConsumption() || hasMobileConsumption())

    fun hasUnknownConsumption(): Boolean = (bytesOutUnknown > 0 || bytesInUnknown > 0)

    companion object {
        const val UNKNOWN_APP_PACKAGE = "com.unknown"
        const val UNKNOWN_APP_NAME = "Unknown"
    }
}

package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats

/**
 * The peak interval of one app's throughput session: its bytes in each direction over its
 * duration, with the cell, network, Wi-Fi provider and mobility of that moment.
 */
interface AppThroughputReadable {
    fun getCellData(): CellDataReadable?
    fun getNetwork(): Network
    fun getConnection(): Connection
    fun getDate(): WeplanDate
    fun getDurationInMillis(): Long
    fun getAppName(): String
    fun getAppPackage(): String
    fun getBytesIn(): Long
    fun getBytesOut(): Long
    fun getIdIpRange(): Int
    fun getProviderIpRange(): String
    fun hasUsageStatsPermission(): Boolean
    fun getSessionStats(): ThroughputSessionStats?
    fun getMobilityStatus(): MobilityStatus
    fun getWifiData(): WifiData?

    /**
     * Megabits per second; 0 for an interval without duration.
     */
    fun getThroughputIn(): Double = toMbps(getBytesIn())

    fun getThroughputOut(): Double = toMbps(getBytesOut())

    fun isDownloadEvent(): Boolean = getBytesIn() > 0

    fun isUploadEvent(): Boolean = getBytesOut() > 0

    private fun toMbps(bytes: Long): Double =
        if (getDurationInMillis() > 0) bytes * 8.0 / (getDurationInMillis() * 1000.0) else 0.0
}

package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * One throughput session of all the device's traffic in one direction: its bytes and duration on
 * one connection and network, under the settings that opened it.
 */
interface GlobalThroughput : DatableInfo {
    val type: Type
    val bytes: Long
    val durationInMillis: Long
    val connection: Connection
    val network: Network
    val settings: ThroughputSettings
    val sessionStats: ThroughputSessionStats?
    val cellData: CellDataReadable?
    val wifiData: WifiData?
    val mobilityStatus: MobilityStatus
    val foregroundPackageName: String?

    enum class Type(val value: Int) {
        Download(0), Upload(1);

        companion object {
            fun get(value: Int): Type = values().firstOrNull { it.value == value } ?: Download
        }
    }
}

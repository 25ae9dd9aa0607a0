package com.zalrobex.weplansdk.domain.controller.data.cell.model

import com.google.gson.JsonObject
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network

/**
 * The traffic of one period on one cell: the cell, the network and connection type, the bytes in
 * and out and, on Wi-Fi, the network's provider.
 */
interface NetworkCellData {
    val cellData: CellDataReadable
    val wifiInfo: WifiInfo?

    fun getNetworkType(): Network
    fun getConnectionType(): Connection
    fun getDurationInMillis(): Long
    fun getBytesIn(): Long
    fun getBytesOut(): Long
    fun getDateTime(): WeplanDate
    fun getHint(): String?

    /**
     * The Wi-Fi network and the IP range of its provider.
     */
    interface WifiInfo {
        val ssid: String
        val idIpRange: Int
        val providerIpRange: String
        val rangeStart: String
        val rangeEnd: String

        fun getRangeAsJsonObject(): JsonObject

        companion object {
            fun toJsonObject(rangeStart: String, rangeEnd: String): JsonObject = JsonObject().apply {
                addProperty("start", rangeStart)
                addProperty("end", rangeEnd)
            }
        }
    }
}

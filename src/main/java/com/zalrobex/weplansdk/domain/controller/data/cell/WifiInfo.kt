package com.zalrobex.weplansdk.domain.controller.data.cell

import com.google.gson.JsonObject

/**
 * The Wi-Fi network of a NetworkCellData and the IP range of its provider.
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

/*
 * Captures one network cell data record: cell data, network and connection types, duration,
 * timestamp, Wi-Fi details and byte counts, all exposed through NetworkCellData getters. Instances
 * are made from a Builder, whose with-methods set fields in any order. build(cellData) then
 * supplies the cell data, clamps a negative duration to zero and fills in a default WifiInfoData
 * when none was given. The constructor copies the builder's fields once, so later changes to the
 * builder do not reach a built object.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.google.gson.JsonObject

class CurrentNetworkCellData(builder: Builder) : NetworkCellData {

    private val cellData: CellDataReadable = builder.cellData
    private val networkType: Network = builder.networkType
    /**
     * Unlike the other fields, this one is a var with internal visibility, so code in the same
     * module can change it after construction.
     */
    internal var connectionType: Connection = builder.connectionType
    private val durationInMillis: Long = builder.durationInMillis
    private val timestamp: Long = builder.timestamp
    private val wifiInfo: WifiInfo? = builder.wifiInfo
    private val bytesIn: Long = builder.bytesIn
    private val bytesOut: Long = builder.bytesOut

    override fun getCellData(): CellDataReadable = cellData

    override fun getWifiInfo(): WifiInfo? = wifiInfo

    override fun getNetworkType(): Network = networkType

    override fun getConnectionType(): Connection = connectionType

    override fun getDurationInMillis(): Long = durationInMillis

    override fun getBytesIn(): Long = bytesIn

    override fun getBytesOut(): Long = bytesOut

    /**
     * The stored millis value is wrapped in a new WeplanDate on each call.
     */
    override fun getDateTime(): WeplanDate {
        return WeplanDate(timestamp)
    }

    override fun getHint(): String? = null

    /**
     * Private WifiInfo implementation that holds plain values; any field not passed to the
     * one-argument constructor keeps an empty string or zero.
     */
    private class WifiInfoData : WifiInfo {

        override var ssid: String = ""
        override var idIpRange: Int = 0
        override var providerIpRange: String = ""
        override var rangeStart: String = ""
        override var rangeEnd: String = ""

        override fun getRangeAsJsonObject(): JsonObject {
            return WifiInfo.toJsonObject(rangeStart, rangeEnd)
        }

        constructor(ssid: String) {
            this.ssid = ssid
        }

        constructor(ssid: String, idIpRange: Int,
                    providerIpRange: String, rangeStart: String, rangeEnd: String) {
            this.ssid = ssid
            this.idIpRange = idIpRange
            this.providerIpRange = providerIpRange
            this.rangeStart = rangeStart
            this.rangeEnd = rangeEnd
        }
    }

    /**
     * Builder class to correctly create a CurrentNetworkCellData instance
     */
    class Builder {
        /**
         * Reading this before build() assigns it throws, so constructing directly from a builder
         * that never went through build() fails.
         */
        lateinit var cellData: CellDataReadable
        var networkType: Network = Network.NETWORK_TYPE_UNKNOWN
        var connectionType: Connection = Connection.UNKNOWN
        var durationInMillis: Long = 0L
        var timestamp: Long = 0L
        var wifiInfo: WifiInfo? = null
        var bytesIn: Long = 0L
        var bytesOut: Long = 0L

        fun withNetworkType(networkType: Network): Builder =
                apply { this.networkType = networkType }

        fun withConnectionType(connectionType: Connection): Builder =
                apply { this.connectionType = connectionType }

        fun withDuration(durationInMillis: Long): Builder =
                apply { this.durationInMillis = durationInMillis }

        fun withTime(dateTime: WeplanDate): Builder =
                apply { this.timestamp = dateTime.millis }

        fun withWifiInfo(ssidInfo: WifiProviderInfo?): Builder =
                apply {
                    // A null provider leaves wifiInfo null, which build() later replaces; a null
                    // ssid or ISP name becomes an empty string.
                    this.wifiInfo = ssidInfo?.let {
                        WifiInfoData(it.wifiSsid ?: "",
                                it.idIpRange, it.ispName ?: "",
                                it.rangeStart, it.rangeEnd)
                    }
                }

        fun withDataConsumption(bytesIn: Long, bytesOut: Long): Builder =
                apply {
                    this.bytesIn = bytesIn
                    this.bytesOut = bytesOut
                }

        fun build(cellData: CellDataReadable): CurrentNetworkCellData =
                apply {
                    this.cellData = cellData
                    // For example, a duration of -500 is stored as 0.
                    if (durationInMillis < 0L) {
                        durationInMillis = 0L
                    }
                    // Without this step getWifiInfo() could return null for a built object; the
                    // fallback carries only the UNKNOWN_SSID value.
                    if (wifiInfo == null) {
                        wifiInfo = WifiInfoData(WifiProviderInfo.UNKNOWN_SSID)
                    }
                }.let {
                    CurrentNetworkCellData(it)
                }

    }

}

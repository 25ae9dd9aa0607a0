/*
 * Maps one cell_data row through ORMLite, serving as both writer and reader of cell traffic for
 * the cell-data data source. The constructor copies the period key, the cell, network, connection
 * and Wi-Fi provider from the first snapshot, then counts that snapshot's traffic through
 * updateCellData. Later snapshots call updateCellData again to add bytes and duration, and
 * increaseReconnectionCounter to count returns to the cell. The getters turn the stored ints,
 * strings and JSON back into domain objects on each call.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.google.gson.JsonObject
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource

/**
 * The traffic of one period on one cell, network and connection (and Wi-Fi provider) in
 * weplan_sdk.db; the cell is kept as its JSON form. Later snapshots of the period add their
 * bytes and time.
 */
@DatabaseTable(tableName = "cell_data")
class CellData() : CellDataDataSource.CellDataUpdatable {

    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    override var idRelationLinePlan: Int = 0

    /**
     * Start of the period; together with timezone it gives creationDate.
     */
    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Time of the first snapshot. getDateTime reports this value with the period's timezone, not
     * the period start.
     */
    @DatabaseField(columnName = "first_timestamp")
    var firstTimestamp: Long = 0

    @DatabaseField(columnName = "granularity")
    override var granularityInMinutes: Int = 0

    @DatabaseField(columnName = "cell_id")
    var cellId: Int = 0

    /**
     * The full cell as JSON. getCellData applies !! to the parsed result, so that call throws if
     * CellDataReadable.get returns null for this value.
     */
    @DatabaseField(columnName = "cell_data")
    var cellDataJson: String = ""

    /**
     * Stored as the enum's type number and mapped back by Network.get; the connection type is
     * stored and mapped back the same way.
     */
    @DatabaseField(columnName = "network_type")
    var networkTypeValue: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "connection_type")
    var connectionTypeValue: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "duration")
    var duration: Long = 0

    @DatabaseField(columnName = "bytes_in")
    var bytesInCount: Long = 0

    @DatabaseField(columnName = "bytes_out")
    var bytesOutCount: Long = 0

    /**
     * Set only when the first snapshot had Wi-Fi info; getWifiInfo treats a null value here as
     * meaning there is no Wi-Fi data.
     */
    @DatabaseField(columnName = "wifi_ssid")
    var wifiSsid: String? = null

    @DatabaseField(columnName = "id_ip_range")
    var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    var providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    var providerRangeEnd: String? = null

    /**
     * Only increaseReconnectionCounter changes this value; the constructor and updateCellData
     * leave it alone.
     */
    @DatabaseField(columnName = "reconnection")
    var reconnection: Int = 0

    constructor(networkCellData: NetworkCellData, dateTime: WeplanDate, granularity: Int, idRelationLinePlan: Int) : this() {
        this.idRelationLinePlan = idRelationLinePlan
        timestamp = dateTime.millis
        timezone = dateTime.timezone
        firstTimestamp = networkCellData.dateTime.millis
        granularityInMinutes = granularity
        cellId = networkCellData.cellData.cellId
        cellDataJson = networkCellData.cellData.toJsonString()
        networkTypeValue = networkCellData.networkType.type
        connectionTypeValue = networkCellData.connectionType.type
        networkCellData.wifiInfo?.let {
            wifiSsid = it.ssid
            idIpRange = it.idIpRange
            providerIpRange = it.providerIpRange
            providerRangeStart = it.rangeStart
            providerRangeEnd = it.rangeEnd
        }
        // The first snapshot's own traffic is added here. A caller that also passes the same
        // snapshot to updateCellData would count it twice.
        updateCellData(networkCellData)
    }

    /**
     * Adds and never replaces: snapshots of 30000 ms and 20000 ms leave a duration of 50000.
     */
    override fun updateCellData(networkCellData: NetworkCellData) {
        duration += networkCellData.durationInMillis
        bytesInCount += networkCellData.bytesIn
        bytesOutCount += networkCellData.bytesOut
    }

    override fun increaseReconnectionCounter() {
        reconnection++
    }

    override val creationDate: WeplanDate get() = WeplanDate(timestamp, timezone)
    override val cellReconnectionCount: Int get() = reconnection

    override fun getCellData(): CellDataReadable = CellDataReadable.get(cellDataJson)!!
    /**
     * Returns null when no SSID was stored; missing provider fields become empty strings in the
     * rebuilt object.
     */
    override fun getWifiInfo(): WifiInfo? = wifiSsid?.let {
        object : WifiInfo {
            override val ssid: String = it
            override val idIpRange: Int = this@CellData.idIpRange
            override val providerIpRange: String = this@CellData.providerIpRange ?: ""
            override val rangeStart: String = providerRangeStart ?: ""
            override val rangeEnd: String = providerRangeEnd ?: ""
            override fun getRangeAsJsonObject(): JsonObject = WifiInfo.toJsonObject(rangeStart, rangeEnd)
        }
    }
    override fun getNetworkType(): Network = Network.get(networkTypeValue)
    override fun getConnectionType(): Connection = Connection.get(connectionTypeValue)
    override fun getDurationInMillis(): Long = duration
    override fun getBytesIn(): Long = bytesInCount
    override fun getBytesOut(): Long = bytesOutCount
    /**
     * Uses firstTimestamp rather than the period start that creationDate gives.
     */
    override fun getDateTime(): WeplanDate = WeplanDate(firstTimestamp, timezone)
    override fun getHint(): String = ""
}

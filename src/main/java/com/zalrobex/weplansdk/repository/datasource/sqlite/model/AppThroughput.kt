/*
 * Maps one row of app_throughput and serves it back through AppThroughputSerializable. The
 * secondary constructor flattens an AppThroughputReadable into columns: the date into millis plus
 * timezone, connection and network into type codes, mobility into its readable name, and cell
 * data, session stats and Wi-Fi data into JSON strings. The getters reverse each step on every
 * call and fall back when a value is missing or unknown. ORMLite builds loaded rows through the
 * no-argument constructor and fills the private fields directly.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats

/**
 * One app throughput of weplan_sdk.db; cell, stats and Wi-Fi are kept as their JSON form.
 */
@DatabaseTable(tableName = "app_throughput")
class AppThroughput() : AppThroughputSerializable {

    /**
     * Set by ORMLite on insert; the data sources delete rows by this id.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    /**
     * Set from the argument the data source passes, not from the source record.
     */
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String = ""

    @DatabaseField(columnName = "duration")
    private var duration: Long = 0

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    @DatabaseField(columnName = "connection")
    private var connection: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "network")
    private var network: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "app_name")
    private var appName: String = ""

    @DatabaseField(columnName = "app_package")
    private var appPackage: String = ""

    @DatabaseField(columnName = "bytes_in")
    private var bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    private var bytesOut: Long = 0

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "has_usage_stats")
    private var hasUsageStats: Boolean = false

    /**
     * Column names must match the existing table, so this one is kept exactly as written.
     */
    @DatabaseField(columnName = "sesion_stats")
    private var sessionStats: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobility: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null

    /**
     * Copies the source once, at construction; later changes to the source are not seen. For
     * example, a source with no cell data leaves cellData null, and getCellData then hands that
     * null to CellDataReadable.get.
     */
    constructor(idRelationLinePlan: Int, source: AppThroughputReadable) : this() {
        this.idRelationLinePlan = idRelationLinePlan
        timestamp = source.getDate().millis
        timezone = source.getDate().timezone
        duration = source.getDurationInMillis()
        // Null cell data stays null in the column instead of being serialized.
        cellData = source.getCellData()?.toJsonString()
        connection = source.getConnection().type
        network = source.getNetwork().type
        appName = source.getAppName()
        appPackage = source.getAppPackage()
        bytesIn = source.getBytesIn()
        bytesOut = source.getBytesOut()
        idIpRange = source.getIdIpRange()
        providerIpRange = source.getProviderIpRange()
        hasUsageStats = source.hasUsageStatsPermission()
        sessionStats = source.getSessionStats()?.toJsonString()
        // Stored as the readable name and read back through MobilityStatus.get.
        mobility = source.getMobilityStatus().readableName
        wifiData = source.getWifiData()?.toJsonString()
    }

    override fun getIdRelationLinePlan(): Int = idRelationLinePlan
    override fun getCellData(): CellDataReadable? = CellDataReadable.get(cellData)
    override fun getNetwork(): Network = Network.get(network)
    /**
     * A code that matches no Connection value gives UNKNOWN.
     */
    override fun getConnection(): Connection = Connection.values().firstOrNull { it.type == connection } ?: Connection.UNKNOWN
    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getDurationInMillis(): Long = duration
    override fun getAppName(): String = appName
    override fun getAppPackage(): String = appPackage
    override fun getBytesIn(): Long = bytesIn
    override fun getBytesOut(): Long = bytesOut
    override fun getIdIpRange(): Int = idIpRange
    /**
     * A null column reads as an empty string, so callers never get null here.
     */
    override fun getProviderIpRange(): String = providerIpRange ?: ""
    override fun hasUsageStatsPermission(): Boolean = hasUsageStats
    /**
     * Each call parses the stored JSON again through fromJsonString.
     */
    override fun getSessionStats(): ThroughputSessionStats? = ThroughputSessionStats.fromJsonString(sessionStats)
    /**
     * A null column gives UNKNOWN; a stored name is passed to MobilityStatus.get.
     */
    override fun getMobilityStatus(): MobilityStatus = mobility?.let { MobilityStatus.get(it) } ?: MobilityStatus.UNKNOWN
    override fun getWifiData(): WifiData? = WifiData.fromJsonString(wifiData)
}

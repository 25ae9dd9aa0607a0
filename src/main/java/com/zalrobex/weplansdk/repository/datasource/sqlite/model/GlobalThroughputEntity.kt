/*
 * Maps one throughput session to the global_throughput table through ORMLite and back to the
 * GlobalThroughputSerializable view. The constructor flattens a GlobalThroughput: enums become a
 * numeric type or a readable name, and settings, session stats, cell and Wi-Fi data become JSON
 * strings. Each getter reverses that mapping on every access. It rebuilds the date from millis and
 * timezone and parses the JSON again, so repeated reads of a property parse each time.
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
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings

/**
 * One throughput session of weplan_sdk.db; settings, stats, cell and Wi-Fi are kept as their JSON
 * form.
 */
@DatabaseTable(tableName = "global_throughput")
class GlobalThroughputEntity() : GlobalThroughputSerializable {

    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRlp: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Numeric value of GlobalThroughput.Type; the type getter maps it back with Type.get.
     */
    @DatabaseField(columnName = "type")
    var typeValue: Int = 0

    @DatabaseField(columnName = "bytes")
    override var bytes: Long = 0

    @DatabaseField(columnName = "duration")
    override var durationInMillis: Long = 0

    @DatabaseField(columnName = "connection")
    var connectionType: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "network")
    var networkType: Int = Network.NETWORK_TYPE_UNKNOWN.type

    /**
     * Settings are always written by the constructor, unlike the nullable JSON columns that
     * follow.
     */
    @DatabaseField(columnName = "settings")
    var settingsJson: String = ""

    /**
     * Null when the session had no stats.
     */
    @DatabaseField(columnName = "sesion_stats")
    var sessionStatsJson: String? = null

    @DatabaseField(columnName = "cell_data")
    var cellDataJson: String? = null

    @DatabaseField(columnName = "wifi_data")
    var wifiDataJson: String? = null

    /**
     * Stored by readable name and looked up again through MobilityStatus.get.
     */
    @DatabaseField(columnName = "mobility")
    var mobility: String = MobilityStatus.UNKNOWN.readableName

    @DatabaseField(columnName = "foreground_package_name")
    override var foregroundPackageName: String? = null

    constructor(idRlp: Int, throughput: GlobalThroughput) : this() {
        this.idRlp = idRlp
        timestamp = throughput.date.millis
        timezone = throughput.date.timezone
        typeValue = throughput.type.value
        bytes = throughput.bytes
        durationInMillis = throughput.durationInMillis
        connectionType = throughput.connection.type
        networkType = throughput.network.type
        settingsJson = throughput.settings.toJsonString()
        // Optional parts that are absent leave their columns null.
        sessionStatsJson = throughput.sessionStats?.toJsonString()
        cellDataJson = throughput.cellData?.toJsonString()
        wifiDataJson = throughput.wifiData?.toJsonString()
        mobility = throughput.mobilityStatus.readableName
        foregroundPackageName = throughput.foregroundPackageName
    }

    override val date: WeplanDate get() = WeplanDate(timestamp, timezone)
    override val type: GlobalThroughput.Type get() = GlobalThroughput.Type.get(typeValue)
    /**
     * The connection is found by scanning every Connection value for a matching type, and a number
     * that matches none gives UNKNOWN.
     */
    override val connection: Connection get() = Connection.values().firstOrNull { it.type == connectionType } ?: Connection.UNKNOWN
    override val network: Network get() = Network.get(networkType)
    /**
     * Parsed from the stored JSON on every access; the getters below work the same way.
     */
    override val settings: ThroughputSettings get() = ThroughputSettings.fromJsonString(settingsJson)
    override val sessionStats: ThroughputSessionStats? get() = ThroughputSessionStats.fromJsonString(sessionStatsJson)
    override val cellData: CellDataReadable? get() = CellDataReadable.get(cellDataJson)
    override val wifiData: WifiData? get() = WifiData.fromJsonString(wifiDataJson)
    override val mobilityStatus: MobilityStatus get() = MobilityStatus.get(mobility)
}

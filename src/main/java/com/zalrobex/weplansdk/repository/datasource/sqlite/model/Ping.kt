/*
 * Maps one network ping measurement to a row of the ping table and back as
 * NetworkPingInfoSerializable. The secondary constructor writes the start date as millis and
 * timezone and writes the ping result, cell and Wi-Fi data as JSON. It stores network, coverage,
 * connection and screen state as numeric codes, and call and mobility status by readable name.
 * Each getter decodes its column again on every read, so no value is cached between calls.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable

/**
 * One ping of weplan_sdk.db; the ping, cell and Wi-Fi are kept as their JSON forms.
 */
@DatabaseTable(tableName = "ping")
class Ping() : NetworkPingInfoSerializable {

    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    override var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Empty only on a row not yet filled. The constructor always replaces it with the ping's JSON,
     * which pingInfo parses through PingInfo.parse on each access.
     */
    @DatabaseField(columnName = "ping_info")
    var pingInfoJson: String = ""

    /**
     * Always written by the constructor, and the cellData getter relies on it decoding to a cell.
     */
    @DatabaseField(columnName = "cell_data")
    var cellDataJson: String = ""

    @DatabaseField(columnName = "network")
    var networkType: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "coverage")
    var coverageType: Int = Coverage.COVERAGE_UNKNOWN.type

    @DatabaseField(columnName = "connection")
    var connectionType: Int = Connection.UNKNOWN.type

    /**
     * Nullable, unlike the cell column: without Wi-Fi data it stays null, and wifiData reads back
     * null.
     */
    @DatabaseField(columnName = "wifi_data")
    var wifiDataJson: String? = null

    @DatabaseField(columnName = "screen_state")
    var screenStateValue: Int = ScreenState.UNKNOWN.value

    /**
     * Call status is kept by its readable name rather than a number, like mobility and unlike the
     * network-style columns above.
     */
    @DatabaseField(columnName = "call_state")
    var callStateName: String = CallStatus.Unknown.readableName

    @DatabaseField(columnName = "mobility_status")
    var mobilityName: String = MobilityStatus.UNKNOWN.readableName

    /**
     * The line plan id is passed separately and is not read from pingInfo.
     */
    constructor(pingInfo: NetworkPingInfo, idRelationLinePlan: Int) : this() {
        this.idRelationLinePlan = idRelationLinePlan
        timestamp = pingInfo.dateStart.millis
        timezone = pingInfo.dateStart.timezone
        pingInfoJson = pingInfo.pingInfo.toJsonString()
        cellDataJson = pingInfo.cellData.toJsonString()
        networkType = pingInfo.network.type
        coverageType = pingInfo.coverage.type
        connectionType = pingInfo.connection.type
        wifiDataJson = pingInfo.wifiData?.toJsonString()
        screenStateValue = pingInfo.screenState.value
        callStateName = pingInfo.callStatus.readableName
        mobilityName = pingInfo.mobility.readableName
    }

    override val pingInfo: PingInfo get() = PingInfo.parse(pingInfoJson)
    /**
     * The getter is non-null. If CellDataReadable.get returns null for the stored text, the !!
     * throws a NullPointerException here.
     */
    override val cellData: CellDataReadable get() = CellDataReadable.get(cellDataJson)!!
    override val network: Network get() = Network.get(networkType)
    override val coverage: Coverage get() = Coverage.get(coverageType)
    override val connection: Connection get() = Connection.get(connectionType)
    override val wifiData: WifiData? get() = WifiData.fromJsonString(wifiDataJson)
    override val dateStart: WeplanDate get() = WeplanDate(timestamp, timezone)
    override val mobility: MobilityStatus get() = MobilityStatus.get(mobilityName)
    override val callStatus: CallStatus get() = CallStatus.get(callStateName)
    override val screenState: ScreenState get() = ScreenState.get(screenStateValue)
}

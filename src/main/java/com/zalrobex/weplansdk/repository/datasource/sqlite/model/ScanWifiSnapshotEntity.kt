/*
 * Stores one Wi-Fi scan snapshot as a row of scan_wifi_snapshot, keeping the whole snapshot as
 * JSON plus a few values copied out of it into their own columns. Date, scan list, Wi-Fi data and
 * location come from the JSON, which is parsed at most once per entity. Mobility status and total
 * count come from their own columns.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete

/**
 * One Wi-Fi scan of weplan_sdk.db; the snapshot is kept in its JSON form.
 */
@DatabaseTable(tableName = "scan_wifi_snapshot")
class ScanWifiSnapshotEntity() : ScanWifiSnapshotComplete {

    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRlp: Int = 0

    /**
     * Written from the snapshot's date, but the date getter takes the date from the JSON and never
     * from this column.
     */
    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "mobility")
    var mobility: String = MobilityStatus.UNKNOWN.readableName

    @DatabaseField(columnName = "total_wifi")
    var totalWifi: Int = 0

    @DatabaseField(columnName = "snapshot")
    var snapshotJson: String = ""

    constructor(snapshot: ScanWifiSnapshot, idRlp: Int) : this() {
        this.idRlp = idRlp
        timestamp = snapshot.date.millis
        mobility = snapshot.mobilityStatus.readableName
        totalWifi = snapshot.totalWifiCount
        snapshotJson = snapshot.toJsonString()
    }

    /**
     * Parsed on first access and then cached for this entity. If snapshotJson changes afterwards,
     * the getters keep returning the earlier parse.
     */
    private val snapshot: ScanWifiSnapshot by lazy { ScanWifiSnapshot.fromJsonString(snapshotJson) }

    override val date: WeplanDate get() = snapshot.date
    override val mobilityStatus: MobilityStatus get() = MobilityStatus.get(mobility)
    override val scanWifiList: List<ScanWifiData> get() = snapshot.scanWifiList
    /**
     * Read from the column, which the constructor copied from totalWifiCount, not counted from the
     * parsed list.
     */
    override val totalWifiCount: Int get() = totalWifi
    override val wifiData: WifiData? get() = snapshot.wifiData
    override val location: LocationReadable? get() = snapshot.location
}

/*
 * Maps one row of app_cell_traffic: an app's bytes in, bytes out and duration on one cell and
 * connection, for one period and granularity, tied to a line plan. ORMLite fills the columns. The
 * derived getters turn the stored codes and JSON back into domain values on every access. Cell
 * data is kept as a JSON string, connection and network as integer type codes, and the date as
 * millis plus a timezone.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellTrafficReadable

/**
 * One app's bytes on one cell and connection in one period, a row of weplan_sdk.db; the cell is
 * kept as its JSON form.
 */
@DatabaseTable(tableName = "app_cell_traffic")
class AppCellTraffic : AppCellTrafficReadable {

    /**
     * Set by ORMLite when the row is inserted; 0 before that.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var relationLinePlanId: Int = 0

    @DatabaseField(columnName = "uid")
    override var uid: Int = 0

    @DatabaseField(columnName = "app_name")
    override var appName: String = ""

    @DatabaseField(columnName = "package_name")
    override var packageName: String = ""

    @DatabaseField(columnName = "cell_id")
    override var cellId: Int = 0

    /**
     * Null when no cell data was stored; it is read back through cellData.
     */
    @DatabaseField(columnName = "cell_data")
    var cellDataJson: String? = null

    /**
     * Holds the Connection type code and defaults to UNKNOWN's code, so a row with no value set
     * reads as UNKNOWN.
     */
    @DatabaseField(columnName = "connection")
    var connection: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "network")
    var network: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "id_ip_range")
    override var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    override var providerIpRange: String = ""

    @DatabaseField(columnName = "provider_range_start")
    override var ipRangeStart: String = ""

    @DatabaseField(columnName = "provider_range_end")
    override var ipRangeEnd: String = ""

    @DatabaseField(columnName = "bytes_in")
    override var bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    override var bytesOut: Long = 0

    @DatabaseField(columnName = "duration")
    override var durationInMillis: Long = 0

    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Each read calls CellDataReadable.get on the stored JSON again.
     */
    override val cellData: CellDataReadable? get() = CellDataReadable.get(cellDataJson)
    /**
     * A stored code that matches no Connection value falls back to UNKNOWN instead of throwing.
     */
    override val connectionType: Connection get() = Connection.values().firstOrNull { it.type == connection } ?: Connection.UNKNOWN
    override val networkType: Network get() = Network.get(network)
    /**
     * Rebuilt from millis and timezone on every read.
     */
    override val dateTime: WeplanDate get() = WeplanDate(timestamp, timezone)
}

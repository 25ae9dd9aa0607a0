/*
 * Maps one battery aggregate row of battery_status through ORMLite, so the battery data source can
 * create it for a period and then fold successive readings into it. The constructor stamps the
 * period key, and updateData merges each reading into the levels, times and cells. Getters rebuild
 * the date and the four cell snapshots from the stored columns on every read. The levels start at
 * -1, which updateData treats as meaning that no reading has been merged yet.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.repository.battery.datasource.BatteryDataSource

/**
 * One battery aggregate of weplan_sdk.db: the levels seen and the time spent in each status within
 * one period of the generation policy. Cells are kept as their JSON form.
 */
@DatabaseTable(tableName = "battery_status")
class BatteryStatus() : BatteryDataSource.BatteryStatusUpdatable {

    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "relation_line_plan_id")
    override var relationLinePlanId: Int = 0

    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * A value of -1 means unset; updateData checks this field to tell the first reading from later
     * ones.
     */
    @DatabaseField(columnName = "battery_start")
    override var batteryStartPercentageLevel: Int = -1

    /**
     * Stays -1 until the first updateData call.
     */
    @DatabaseField(columnName = "battery_end")
    override var batteryEndPercentageLevel: Int = -1

    @DatabaseField(columnName = "min_battery")
    override var minBatteryPercentageLevel: Int = -1

    @DatabaseField(columnName = "max_battery")
    override var maxBatteryPercentageLevel: Int = -1

    /**
     * This time and the three below are sums over every reading merged into the row.
     */
    @DatabaseField(columnName = "discharging_time")
    override var dischargingTimeInMillis: Long = 0

    @DatabaseField(columnName = "charging_time")
    override var chargingTimeInMillis: Long = 0

    @DatabaseField(columnName = "not_charging_time")
    override var notChargingTimeInMillis: Long = 0

    @DatabaseField(columnName = "full_time")
    override var fullTimeInMillis: Long = 0

    /**
     * JSON of the cell last seen while charging; it stays null until a reading carries such a
     * cell.
     */
    @DatabaseField(columnName = "cell_charging")
    var cellChargingJson: String? = null

    @DatabaseField(columnName = "cell_full")
    var cellFullJson: String? = null

    @DatabaseField(columnName = "cell_discharging")
    var cellDischargingJson: String? = null

    @DatabaseField(columnName = "cell_not_charging")
    var cellNotChargingJson: String? = null

    /**
     * Levels stay -1 and times stay 0 until updateData runs.
     */
    constructor(date: WeplanDate, relationLinePlanId: Int, granularity: Int) : this() {
        this.timestamp = date.millis
        this.timezone = date.timezone
        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
    }

    override val date: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    /**
     * Each cell getter parses the stored JSON again on every access.
     */
    override val cellCharging: CellDataReadable? get() = CellDataReadable.get(cellChargingJson)
    override val cellFull: CellDataReadable? get() = CellDataReadable.get(cellFullJson)
    override val cellDischarging: CellDataReadable? get() = CellDataReadable.get(cellDischargingJson)
    override val cellNotCharging: CellDataReadable? get() = CellDataReadable.get(cellNotChargingJson)

    /**
     * The first interval of the period sets the start level; each later one moves the end level,
     * widens min and max and adds its times. A cell is replaced only by a newer one.
     */
    override fun updateData(batteryStatus: BatteryStatusReadable) {
        // A negative start level marks the first reading, whose start, min and max are taken as
        // they are. For example, a first reading with min 75 and max 80 sets those values, and a
        // second with min 70 and max 78 leaves min 70 and max 80.
        if (batteryStartPercentageLevel < 0) {
            batteryStartPercentageLevel = batteryStatus.batteryStartPercentageLevel
            minBatteryPercentageLevel = batteryStatus.minBatteryPercentageLevel
            maxBatteryPercentageLevel = batteryStatus.maxBatteryPercentageLevel
        } else {
            minBatteryPercentageLevel = minOf(minBatteryPercentageLevel, batteryStatus.minBatteryPercentageLevel)
            maxBatteryPercentageLevel = maxOf(maxBatteryPercentageLevel, batteryStatus.maxBatteryPercentageLevel)
        }
        // The end level always follows the latest reading, so merging readings out of time order
        // would leave a stale end level.
        batteryEndPercentageLevel = batteryStatus.batteryEndPercentageLevel
        dischargingTimeInMillis += batteryStatus.dischargingTimeInMillis
        chargingTimeInMillis += batteryStatus.chargingTimeInMillis
        notChargingTimeInMillis += batteryStatus.notChargingTimeInMillis
        fullTimeInMillis += batteryStatus.fullTimeInMillis
        // A null cell in the reading leaves the stored JSON unchanged, so each column keeps the
        // latest non-null cell.
        batteryStatus.cellCharging?.let { cellChargingJson = it.toJsonString() }
        batteryStatus.cellFull?.let { cellFullJson = it.toJsonString() }
        batteryStatus.cellDischarging?.let { cellDischargingJson = it.toJsonString() }
        batteryStatus.cellNotCharging?.let { cellNotChargingJson = it.toJsonString() }
    }
}

/*
 * Holds one row of screen_usage, a running screen usage total for one period and granularity. The
 * secondary constructor seeds it from the period's start date and a first ScreenSnapshot. After
 * that, callers grow the row through addDuration and addLaunches and overwrite its session bounds
 * through the two update methods. The date and mobility getters rebuild their values from the
 * stored columns.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
import com.zalrobex.weplansdk.repository.screen.model.UpdatableScreenUsage

/**
 * One screen usage aggregate of weplan_sdk.db, seeded by the first snapshot of its period.
 */
@DatabaseTable(tableName = "screen_usage")
class ScreenUsageEntity() : UpdatableScreenUsage {

    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRlp: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 0

    @DatabaseField(columnName = "mobility")
    var mobility: String = MobilityStatus.UNKNOWN.readableName

    @DatabaseField(columnName = "total_duration")
    override var totalDuration: Long = 0

    @DatabaseField(columnName = "launches")
    override var launches: Int = 0

    @DatabaseField(columnName = "session_min_duration")
    override var sessionMinDuration: Long = 0

    @DatabaseField(columnName = "session_max_duration")
    override var sessionMaxDuration: Long = 0

    constructor(date: WeplanDate, snapshot: ScreenSnapshot, granularity: Int, idRlp: Int) : this() {
        this.idRlp = idRlp
        timestamp = date.millis
        timezone = date.timezone
        this.granularity = granularity
        mobility = snapshot.mobilityStatus.readableName
        totalDuration = snapshot.totalDuration
        launches = snapshot.launches
        // Both session bounds start at the first snapshot's total duration. For example, a first
        // snapshot of 30000 ms gives a minimum and maximum of 30000 until an update method changes
        // them.
        sessionMinDuration = snapshot.totalDuration
        sessionMaxDuration = snapshot.totalDuration
    }

    override val mobilityStatus: MobilityStatus get() = MobilityStatus.get(mobility)
    override val dateStart: WeplanDate get() = WeplanDate(timestamp, timezone)

    /**
     * Adds duration to the running total only; it leaves the session bounds unchanged.
     */
    override fun addDuration(duration: Long) {
        totalDuration += duration
    }

    override fun addLaunches(launches: Int) {
        this.launches += launches
    }

    /**
     * Overwrites the stored maximum without any comparison, so deciding whether the duration is
     * larger is left to the caller.
     */
    override fun updateSessionMax(duration: Long) {
        sessionMaxDuration = duration
    }

    /**
     * Likewise overwrites the minimum with the value given.
     */
    override fun updateSessionMin(duration: Long) {
        sessionMinDuration = duration
    }
}

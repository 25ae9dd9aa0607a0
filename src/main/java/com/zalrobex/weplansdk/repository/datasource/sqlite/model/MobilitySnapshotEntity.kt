/*
 * Maps one mobility snapshot to a row of the mobility_snapshot table and back. The secondary
 * constructor flattens a MobilitySnapshot into columns: dates become millis plus one timezone,
 * statuses become their readable names, and locations become JSON strings. The overridden getters
 * rebuild the domain values from those columns on every read, so each access parses again and
 * returns a new object. The no-arg constructor leaves every column at its default for ORMLite to
 * fill when loading.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.repository.mobility.MobilitySnapshotPersisted

/**
 * One mobility period of weplan_sdk.db; statuses are kept by name and locations as their JSON form.
 */
@DatabaseTable(tableName = "mobility_snapshot")
internal class MobilitySnapshotEntity() : MobilitySnapshotPersisted {

    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRlp: Int = 0

    @DatabaseField(columnName = "timestamp_start")
    var timestampStart: Long = 0

    @DatabaseField(columnName = "timestamp_end")
    var timestampEnd: Long = 0

    /**
     * Taken from the start date only, and both startDate and endDate are rebuilt with it. An end
     * date saved in another timezone therefore reads back with the start date's timezone.
     */
    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Stored by readableName and decoded through MobilityStatus.get, so a row that no snapshot
     * filled reads back as UNKNOWN.
     */
    @DatabaseField(columnName = "mobility")
    var mobility: String = MobilityStatus.UNKNOWN.readableName

    @DatabaseField(columnName = "mobility_to")
    var mobilityTo: String = MobilityStatus.UNKNOWN.readableName

    /**
     * Null when the snapshot had no start location; locationStart then stays null instead of being
     * parsed.
     */
    @DatabaseField(columnName = "location_start")
    var locationStartJson: String? = null

    @DatabaseField(columnName = "location_end")
    var locationEndJson: String? = null

    constructor(idRlp: Int, snapshot: MobilitySnapshot) : this() {
        this.idRlp = idRlp
        timestampStart = snapshot.startDate.millis
        timestampEnd = snapshot.endDate.millis
        timezone = snapshot.startDate.timezone
        mobility = snapshot.mobilityStatus.readableName
        mobilityTo = snapshot.mobilityStatusTo.readableName
        locationStartJson = snapshot.locationStart?.toJsonString()
        locationEndJson = snapshot.locationEnd?.toJsonString()
    }

    override val mobilityStatus: MobilityStatus get() = MobilityStatus.get(mobility)
    override val mobilityStatusTo: MobilityStatus get() = MobilityStatus.get(mobilityTo)
    override val startDate: WeplanDate get() = WeplanDate(timestampStart, timezone)
    override val endDate: WeplanDate get() = WeplanDate(timestampEnd, timezone)
    override val locationStart: LocationReadable? get() = locationStartJson?.let { gson.fromJson(it, LocationReadable::class.java) }
    override val locationEnd: LocationReadable? get() = locationEndJson?.let { gson.fromJson(it, LocationReadable::class.java) }

    companion object {
        /**
         * One Gson shared by all rows and built on first use. LocationSerializer is registered for
         * the whole LocationReadable hierarchy, so fromJson with the LocationReadable type is
         * handled by it.
         */
        private val gson: Gson by lazy {
            GsonBuilder().registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer()).create()
        }
    }
}

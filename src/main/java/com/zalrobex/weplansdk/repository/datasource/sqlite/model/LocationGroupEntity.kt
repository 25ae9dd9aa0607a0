/*
 * Maps one location group to the location_group table through ORMLite and back to
 * LocationGroupSerializable. The constructor copies a LocationGroup's three dates, counts,
 * distances and mobility, and writes the location and the Wi-Fi scan list as JSON. It uses a Gson
 * instance held in the companion object. The getters parse that JSON again on each access. All
 * three dates share one stored timezone, taken from the start date.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSerializer
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable

/**
 * One location group of weplan_sdk.db; the location and the wifi list are kept as their JSON form.
 */
@DatabaseTable(tableName = "location_group")
class LocationGroupEntity() : LocationGroupSerializable {

    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp_start")
    var timestampStart: Long = 0

    /**
     * Sample time in millis, read back with the start date's timezone.
     */
    @DatabaseField(columnName = "timestamp_sample")
    var timestampSample: Long = 0

    @DatabaseField(columnName = "timestamp_end")
    var timestampEnd: Long = 0

    /**
     * Only the start date's timezone is stored, so a sample or end date from another zone comes
     * back in this zone.
     */
    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Written and read with the companion's gson and its LocationReadable adapter.
     */
    @DatabaseField(columnName = "location")
    var locationJson: String = ""

    @DatabaseField(columnName = "event_count")
    override var eventCount: Int = 0

    @DatabaseField(columnName = "limit_meters")
    override var limitInMeters: Int = 0

    @DatabaseField(columnName = "min_distance")
    override var minDistance: Float = 0f

    @DatabaseField(columnName = "max_distance")
    override var maxDistance: Float = 0f

    /**
     * JSON array that holds an empty array until the constructor fills it.
     */
    @DatabaseField(columnName = "wifi_scan")
    var scanWifiJson: String = "[]"

    @DatabaseField(columnName = "mobility")
    var mobility: String = MobilityStatus.UNKNOWN.readableName

    constructor(idRelationLinePlan: Int, group: LocationGroup) : this() {
        this.idRelationLinePlan = idRelationLinePlan
        timestampStart = group.dateStart.millis
        timestampSample = group.dateSample.millis
        timestampEnd = group.dateEnd.millis
        timezone = group.dateStart.timezone
        // Written as a LocationReadable, the same type the location getter reads back.
        locationJson = gson.toJson(group.location, LocationReadable::class.java)
        eventCount = group.eventCount
        limitInMeters = group.limitInMeters
        minDistance = group.minDistance
        maxDistance = group.maxDistance
        // The list is written as an array so that it matches the array type token the getter
        // parses.
        scanWifiJson = gson.toJson(group.scanWifiList.toTypedArray(), scanWifiArrayType)
        mobility = group.mobilityStatus.readableName
    }

    override val dateStart: WeplanDate get() = WeplanDate(timestampStart, timezone)
    override val dateSample: WeplanDate get() = WeplanDate(timestampSample, timezone)
    override val dateEnd: WeplanDate get() = WeplanDate(timestampEnd, timezone)
    override val location: LocationReadable get() = gson.fromJson(locationJson, LocationReadable::class.java)
    override val scanWifiList: List<ScanWifiData>
        get() = gson.fromJson<Array<ScanWifiData>>(scanWifiJson, scanWifiArrayType).toList()
    override val mobilityStatus: MobilityStatus get() = MobilityStatus.get(mobility)

    /**
     * Companion values are set up when the class is initialized, before any instance is
     * constructed, even though they are declared after the constructor.
     */
    companion object {
        private val scanWifiArrayType = object : TypeToken<Array<ScanWifiData>>() {}.type

        // Created lazily once and shared by all instances; the hierarchy adapters also cover
        // implementations of LocationReadable and ScanWifiData.
        private val gson: Gson by lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .create()
        }
    }
}

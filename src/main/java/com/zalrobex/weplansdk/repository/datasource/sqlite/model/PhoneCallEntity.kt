/*
 * Maps one phone call to a row of phone_call and back. The secondary constructor copies a
 * PhoneCall field by field: enum-like values become their numeric type or readable name, the start
 * date becomes millis and timezone, the start and end cells become JSON, and the cell list becomes
 * a JSON array written with the shared Gson. The getters decode those columns on each access
 * through the matching get function or through Gson, so nothing decoded is cached and each read
 * builds new objects. The no-arg constructor serves ORMLite loading.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallType

/**
 * One phone call of weplan_sdk.db; its cells are kept as JSON.
 */
@DatabaseTable(tableName = "phone_call")
class PhoneCallEntity() : PhoneCallSerializable {

    companion object {
        /**
         * Created on first use and shared by every row. Both writing and reading cellListJson go
         * through it, so both directions use the same ConverterFactory settings.
         */
        private val gson by lazy { ConverterFactory.gsonBuilder.create() }
        /**
         * Holds the full generic type List<CellDataReadable>, which a plain class literal would
         * lose. Without it Gson would not read the elements back as CellDataReadable.
         */
        private val cellListType = object : TypeToken<List<CellDataReadable>>() {}.type
    }

    @DatabaseField(generatedId = true, columnName = "id")
    override var id: Int = 0

    @DatabaseField(columnName = "relation_line_plan_id")
    override var relationLinePlanId: Int = 0

    /**
     * Stored as PhoneCallType.value and turned back into a type by PhoneCallType.get in the type
     * getter.
     */
    @DatabaseField(columnName = "type")
    var typeValue: Int = PhoneCallType.UNKNOWN.value

    @DatabaseField(columnName = "phone_number")
    override var phoneNumber: String = ""

    @DatabaseField(columnName = "dual_sim")
    override var isDualSim: Boolean = false

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    @DatabaseField(columnName = "duration_wifi")
    override var wifiDurationInMillis: Long = 0

    /**
     * Backticks are needed because the name starts with a digit. Together with the Wi-Fi and
     * unknown columns, these hold one duration each.
     */
    @DatabaseField(columnName = "duration_2g")
    override var `2gDurationInMillis`: Long = 0

    @DatabaseField(columnName = "duration_3g")
    override var `3gDurationInMillis`: Long = 0

    @DatabaseField(columnName = "duration_4g")
    override var `4gDurationInMillis`: Long = 0

    @DatabaseField(columnName = "duration_unknown")
    override var unknownDurationInMillis: Long = 0

    /**
     * The network and connection columns keep the numeric type and default to the unknown value,
     * so a row saved without a call decodes to unknown at both ends.
     */
    @DatabaseField(columnName = "network_start")
    var networkStart: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "network_end")
    var networkEnd: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "connection_start")
    var connectionStart: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "connection_end")
    var connectionEnd: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "mobility_start")
    var mobilityStartName: String = MobilityStatus.UNKNOWN.readableName

    @DatabaseField(columnName = "mobility_end")
    var mobilityEndName: String = MobilityStatus.UNKNOWN.readableName

    @DatabaseField(columnName = "cell_start")
    var cellStartJson: String? = null

    @DatabaseField(columnName = "cell_end")
    var cellEndJson: String? = null

    /**
     * Starts as an empty JSON array, so cellDataList on an unfilled row parses to an empty list.
     */
    @DatabaseField(columnName = "cell_list")
    var cellListJson: String = "[]"

    @DatabaseField(columnName = "vowifi_start")
    override var voWifiAvailableStart: Boolean = false

    @DatabaseField(columnName = "vowifi_end")
    override var voWifiAvailableEnd: Boolean = false

    @DatabaseField(columnName = "volte_start")
    override var volteAvailableStart: Boolean = false

    @DatabaseField(columnName = "volte_end")
    override var volteAvailableEnd: Boolean = false

    @DatabaseField(columnName = "handover_count")
    override var handOverCount: Int = 0

    @DatabaseField(columnName = "csfb_time")
    override var csfbTimeInMillis: Long = 0

    /**
     * Kept as its own column because hasCsFallback returns this flag directly. It is not derived
     * from csfbTimeInMillis on read.
     */
    @DatabaseField(columnName = "has_csfb")
    var hasCsfb: Boolean = false

    @DatabaseField(columnName = "offhook_time")
    override var offhookTimeInMillis: Long = 0

    constructor(call: PhoneCall, relationLinePlanId: Int) : this() {
        this.relationLinePlanId = relationLinePlanId
        typeValue = call.type.value
        phoneNumber = call.phoneNumber
        isDualSim = call.isDualSim
        timestamp = call.startDate.millis
        timezone = call.startDate.timezone
        wifiDurationInMillis = call.wifiDurationInMillis
        `2gDurationInMillis` = call.`2gDurationInMillis`
        `3gDurationInMillis` = call.`3gDurationInMillis`
        `4gDurationInMillis` = call.`4gDurationInMillis`
        unknownDurationInMillis = call.unknownDurationInMillis
        networkStart = call.networkAtStart.type
        networkEnd = call.networkAtEnd.type
        connectionStart = call.connectionAtStart.type
        connectionEnd = call.connectionAtEnd.type
        mobilityStartName = call.mobilityStart.readableName
        mobilityEndName = call.mobilityEnd.readableName
        cellStartJson = call.callStartCellData?.toJsonString()
        cellEndJson = call.callEndCellData?.toJsonString()
        // Passing cellListType writes the list with its declared element type, so the getter can
        // read it back with the same type.
        cellListJson = gson.toJson(call.cellDataList, cellListType)
        voWifiAvailableStart = call.voWifiAvailableStart
        voWifiAvailableEnd = call.voWifiAvailableEnd
        volteAvailableStart = call.volteAvailableStart
        volteAvailableEnd = call.volteAvailableEnd
        handOverCount = call.handOverCount
        csfbTimeInMillis = call.csfbTimeInMillis
        // Takes the call's answer once, at save time; later calls to hasCsFallback only return
        // this stored value.
        hasCsfb = call.hasCsFallback()
        offhookTimeInMillis = call.offhookTimeInMillis
    }

    override val type: PhoneCallType get() = PhoneCallType.get(typeValue)
    /**
     * Only the start is rebuilt, from the stored millis and timezone.
     */
    override val startDate: WeplanDate get() = WeplanDate(timestamp, timezone)
    override val networkAtStart: Network get() = Network.get(networkStart)
    override val networkAtEnd: Network get() = Network.get(networkEnd)
    override val mobilityStart: MobilityStatus get() = MobilityStatus.get(mobilityStartName)
    override val mobilityEnd: MobilityStatus get() = MobilityStatus.get(mobilityEndName)
    override val connectionAtStart: Connection get() = Connection.get(connectionStart)
    override val connectionAtEnd: Connection get() = Connection.get(connectionEnd)
    override val callStartCellData: CellDataReadable? get() = CellDataReadable.get(cellStartJson)
    override val callEndCellData: CellDataReadable? get() = CellDataReadable.get(cellEndJson)
    /**
     * Parses the whole list on every access, so repeated reads each get a new list.
     */
    override val cellDataList: List<CellDataReadable> get() = gson.fromJson(cellListJson, cellListType)

    override fun hasCsFallback(): Boolean = hasCsfb
}

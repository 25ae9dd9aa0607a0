/*
 * Describes a recorded phone call: type, number, SIM setup and start time, plus time spent per
 * network technology. It also holds network, mobility, connection and VoLTE/VoWiFi availability at
 * start and end, along with cell samples, handover count, and CS fallback and offhook timings.
 * Dates, durations and signal averages are derived from these values.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo
import kotlin.math.abs

interface PhoneCall : DatableInfo {
    val type: PhoneCallType
    val phoneNumber: String
    /**
     * String.hashCode written in decimal, so it can be negative, and equal numbers always give
     * equal values.
     */
    val hashedPhoneNumber: String get() = phoneNumber.hashCode().toString()
    val isDualSim: Boolean

    val startDate: WeplanDate

    override val date: WeplanDate
        get() = startDate

    /**
     * Start plus total duration. For example, 90000 ms ends the call 90 s after start.
     */
    val endDate: WeplanDate
        get() = startDate.plusMillis(totalDurationInMillis.toInt())

    /**
     * Sum of the five per-technology durations. Time not assigned to one of them is not counted.
     */
    val totalDurationInMillis: Long
        get() = `2gDurationInMillis` + `3gDurationInMillis` + `4gDurationInMillis` + wifiDurationInMillis + unknownDurationInMillis

    val wifiDurationInMillis: Long
    val `2gDurationInMillis`: Long
    val `3gDurationInMillis`: Long
    val `4gDurationInMillis`: Long
    val unknownDurationInMillis: Long

    val networkAtStart: Network
    val networkAtEnd: Network

    val mobilityStart: MobilityStatus
    val mobilityEnd: MobilityStatus

    val connectionAtStart: Connection
    val connectionAtEnd: Connection

    val callStartCellData: CellDataReadable?
    val callEndCellData: CellDataReadable?

    val cellDataList: List<CellDataReadable>

    /**
     * Every reading is forced negative, so -85 and 90 both count as negatives and average to
     * -87.5. With no readings the result is NaN.
     */
    val averageDbm: Double
        get() = cellDataList.mapNotNull { it.signalStrength?.dbm }
            .map { -abs(it) }
            .average()

    val gsmAverageDbm: Double
        get() = averageDbmByType(CellDataReadable.Type.GSM)

    val wcdmAverageDbm: Double
        get() = averageDbmByType(CellDataReadable.Type.WCDMA)

    val cdmaAverageDbm: Double
        get() = averageDbmByType(CellDataReadable.Type.CDMA)

    val lteAverageDbm: Double
        get() = averageDbmByType(CellDataReadable.Type.LTE)

    val voWifiAvailableStart: Boolean
    val voWifiAvailableEnd: Boolean
    val volteAvailableStart: Boolean
    val volteAvailableEnd: Boolean

    val handOverCount: Int

    val csfbTimeInMillis: Long
    val offhookTimeInMillis: Long

    // Average of the (negative) dBm values of the cells of the given type
    private fun averageDbmByType(type: CellDataReadable.Type): Double {
        // Types with no cells, or cells without signal readings, give NaN.
        return cellDataList.filter { it.type == type }
            .mapNotNull { it.signalStrength?.dbm }
            .map { -abs(it) }
            .average()
    }

    fun hasCsFallback(): Boolean
}

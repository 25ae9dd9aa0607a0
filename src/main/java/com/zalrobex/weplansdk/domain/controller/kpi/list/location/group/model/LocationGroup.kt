package com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * The locations seen one after another within limitInMeters of the group's location: how many,
 * their nearest and farthest distance to it, from dateStart to dateEnd, with the wifis scanned
 * there. dateSample is when the group's location was taken.
 */
interface LocationGroup : DatableInfo {
    val dateStart: WeplanDate
    val dateSample: WeplanDate
    val dateEnd: WeplanDate
    val location: LocationReadable
    val eventCount: Int
    val limitInMeters: Int
    val minDistance: Float
    val maxDistance: Float
    val scanWifiList: List<ScanWifiData>
    val mobilityStatus: MobilityStatus

    val durationInMillis: Long get() = dateEnd.millis - dateStart.millis

    override val date: WeplanDate get() = dateStart
}

package com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * One period spent in a mobility status, from its start to the change into mobilityStatusTo, with
 * the locations known at both ends. Dated by its start.
 */
interface MobilitySnapshot : DatableInfo {
    val mobilityStatus: MobilityStatus
    val mobilityStatusTo: MobilityStatus
    val startDate: WeplanDate
    val endDate: WeplanDate
    val locationStart: LocationReadable?
    val locationEnd: LocationReadable?

    override val date: WeplanDate get() = startDate
}

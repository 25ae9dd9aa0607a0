package com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * One interval of screen use under one mobility status, dated by its start.
 */
interface ScreenSnapshot : DatableInfo {
    val mobilityStatus: MobilityStatus
    val totalDuration: Long
    val launches: Int
    val dateStart: WeplanDate

    override val date: WeplanDate
        get() = dateStart
}

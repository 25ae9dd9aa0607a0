package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network

/**
 * One app's bytes on one cell and connection within one period of the generation policy.
 */
interface AppCellTrafficReadable {
    val relationLinePlanId: Int
    val uid: Int
    val appName: String
    val packageName: String
    val cellId: Int
    val cellData: CellDataReadable?
    val connectionType: Connection
    val networkType: Network
    val idIpRange: Int
    val providerIpRange: String
    val ipRangeStart: String
    val ipRangeEnd: String
    val bytesIn: Long
    val bytesOut: Long
    val durationInMillis: Long
    val granularity: Int
    val dateTime: WeplanDate
}

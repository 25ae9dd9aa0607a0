/*
 * Extends NetworkCellData with a record id, a line-plan relation id, a creation date, a
 * granularity in minutes and a reconnection count.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model

import com.zalrobex.utils.date.WeplanDate

interface CellDataSerializable: NetworkCellData {
    val id: Int
    val idRelationLinePlan: Int
    val creationDate: WeplanDate
    val granularityInMinutes: Int
    val cellReconnectionCount: Int
}

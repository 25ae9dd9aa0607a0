package com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model

/**
 * A stored location group, with its row id and the account line it belongs to.
 */
interface LocationGroupSerializable : LocationGroup {
    val id: Int
    val idRelationLinePlan: Int
}

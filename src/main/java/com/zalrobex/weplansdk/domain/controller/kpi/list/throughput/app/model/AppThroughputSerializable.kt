package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model

/**
 * A stored app throughput with the account line it belongs to.
 */
interface AppThroughputSerializable : AppThroughputReadable {
    fun getIdRelationLinePlan(): Int
}

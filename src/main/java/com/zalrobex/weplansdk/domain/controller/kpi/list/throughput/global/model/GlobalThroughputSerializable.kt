package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model

/**
 * A stored throughput session with the account line it belongs to.
 */
interface GlobalThroughputSerializable : GlobalThroughput {
    val idRlp: Int
}

package com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model

/**
 * A stored indoor snapshot with the line plan it belongs to.
 */
interface IndoorDataSerializable : IndoorData {
    val idRlp: Int
}

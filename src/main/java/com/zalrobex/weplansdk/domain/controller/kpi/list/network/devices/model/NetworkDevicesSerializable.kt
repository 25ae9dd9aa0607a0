package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model

/**
 * A stored network devices snapshot with the line plan it belongs to.
 */
interface NetworkDevicesSerializable : NetworkDevicesSnapshot {
    val idRlp: Int
}

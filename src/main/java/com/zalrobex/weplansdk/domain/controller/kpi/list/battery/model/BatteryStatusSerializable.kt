/*
 * Adds the identifier, line plan relation and granularity of a stored battery record.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model

interface BatteryStatusSerializable: BatteryStatusReadable {
    val id: Int
    val relationLinePlanId: Int
    val granularity: Int
}

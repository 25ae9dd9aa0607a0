/*
 * Extends PhoneCall with two integer fields, id and relationLinePlanId.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model

interface PhoneCallSerializable: PhoneCall {
    val id: Int
    val relationLinePlanId: Int
}

/*
 * Maps stored integer codes to call types, falling back to UNKNOWN for unlisted codes.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model

enum class PhoneCallType(val value: Int) {
    UNKNOWN(-1),
    INCOMING(1),
    OUTGOING(2),
    MISSED_INCOMING(3);

    companion object {
        fun get(value: Int) = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

/*
 * Maps integer call-type codes to named constants, and get turns any unlisted code, such as 9,
 * into UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.legacy.call

@Deprecated("Missing ReadCallLog permission")
enum class CallType(val value: Int) {
    UNKNOWN(-1),
    INCOMING(1),
    OUTGOING(2),
    MISSED(3),
    VOICEMAIL(4),
    REJECTED(5),
    BLOCKED(6),
    ANSWERED_EXTERNALLY_TYPE(7);

    companion object {
        fun get(value: Int) = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

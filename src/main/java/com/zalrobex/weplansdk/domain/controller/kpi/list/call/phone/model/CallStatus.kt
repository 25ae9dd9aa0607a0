/*
 * Numeric and readable codes for a call status.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model

enum class CallStatus(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"),
    Idle(0, "Idle"),
    Ringing(1, "Ringing"),
    Offhook(2, "Offhook");

    companion object {
        /**
         * Exact, case-sensitive match on readableName. No match falls back to Unknown.
         */
        fun get(readableName: String): CallStatus {
            return values().firstOrNull { it.readableName == readableName } ?: Unknown
        }
    }
}

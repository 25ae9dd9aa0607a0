/*
 * Maps plug source codes to constants; an unmatched code such as 3 resolves to UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.data.battery

enum class BatteryPluggedStatus(val value: Int, val readableName: String) {
    UNKNOWN(-1, "Unknown"),
    AC(1, "AC"),
    USB(2, "USB"),
    WIRELESS(4, "WIRELESS");

    companion object {
        fun get(value: Int): BatteryPluggedStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
    }

}

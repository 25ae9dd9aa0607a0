/*
 * Enumerates battery charge states with codes and names; both get overloads return UNKNOWN rather
 * than null when nothing matches, as with get(0).
 */
package com.zalrobex.weplansdk.domain.controller.data.battery

enum class BatteryStatus(val value: Int, val readableName: String) {
    CHARGING(2, "Charging"),
    DISCHARGING(3, "Discharging"),
    FULL(5, "Full"),
    NOT_CHARGING(4, "NotCharging"),
    UNKNOWN(1, "Unknown");

    companion object {
        fun get(value: Int): BatteryStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun get(readableName: String): BatteryStatus = values().firstOrNull { it.readableName == readableName } ?: UNKNOWN
    }

}

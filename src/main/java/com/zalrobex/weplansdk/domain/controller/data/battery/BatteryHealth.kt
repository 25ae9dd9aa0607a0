/*
 * Enumerates battery health states with integer codes and readable names, and resolves either form
 * back to a constant.
 */
package com.zalrobex.weplansdk.domain.controller.data.battery

enum class BatteryHealth(val value: Int, val readableName: String) {

    BATTERY_HEALTH_COLD(7, "Cold"),
    BATTERY_HEALTH_DEAD(4, "Dead"),
    BATTERY_HEALTH_GOOD(2, "Good"),
    BATTERY_HEALTH_OVERHEAT(3, "Overheat"),
    BATTERY_HEALTH_OVER_VOLTAGE(5, "OverVoltage"),
    BATTERY_HEALTH_UNKNOWN(1, "Unknown"),
    BATTERY_HEALTH_UNSPECIFIED_FAILURE(6, "UnspecifiedFailure");

    companion object {
        /**
         * An unmatched code or name, such as get(0), yields BATTERY_HEALTH_UNKNOWN, so neither
         * lookup returns null.
         */
        fun get(value: Int): BatteryHealth = values().firstOrNull { it.value == value } ?: BATTERY_HEALTH_UNKNOWN
        fun get(readableName: String): BatteryHealth = values().firstOrNull { it.readableName == readableName } ?: BATTERY_HEALTH_UNKNOWN
    }

}

/*
 * Maps an integer reporting-mode code to an enum constant, and codes outside 0 to 3 become
 * UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.data.sensor.model

enum class SensorReportingMode(val value: Int) {
    UNKNOWN(-1),
    REPORTING_MODE_CONTINUOUS(0),
    /**
     * The constants are not in numeric order, but get compares value, so the order does not change
     * any result.
     */
    REPORTING_MODE_ONE_SHOT(2),
    REPORTING_MODE_ON_CHANGE(1),
    REPORTING_MODE_SPECIAL_TRIGGER(3);

    companion object {
        fun get(value: Int): SensorReportingMode {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }

            return UNKNOWN
        }
    }
}

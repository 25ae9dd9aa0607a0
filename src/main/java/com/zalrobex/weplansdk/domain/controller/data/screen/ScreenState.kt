/*
 * Converts an integer screen flag into ScreenState, where 1 is active, 0 inactive and any other
 * value UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.data.screen

enum class ScreenState(val value: Int) {
    UNKNOWN(-1),
    ACTIVE(1),
    INACTIVE(0);

    companion object {
        fun get(value: Int): ScreenState {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }

            return UNKNOWN
        }
    }
}

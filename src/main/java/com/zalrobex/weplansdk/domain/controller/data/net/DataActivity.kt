/*
 * Maps an integer activity code to its entry, returning UNKNOWN for any unlisted code, so get(7)
 * gives UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.data.net

enum class DataActivity(val value: Int) {
    UNKNOWN(-1),
    NONE(0),
    IN(1),
    OUT(2),
    INOUT(3),
    DORMANT(4)
    ;

    companion object {
        fun get(value: Int): DataActivity {
            for (i in values()) {
                if (i.value == value) return i
            }
            return UNKNOWN
        }
    }
}

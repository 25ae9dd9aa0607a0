/*
 * Enumerates mobility states, each with an integer code, a display name and a validity flag, and
 * resolves a state from either its code or its name, returning UNKNOWN when nothing matches.
 */
package com.zalrobex.weplansdk.domain.controller.data.mobility

enum class MobilityStatus(
    val value: Int,
    val readableName: String,
    val isValid: Boolean = true
) {

    UNINITIALIZED(-1, "UNINITIALIZED", false),
    IN_VEHICLE(0, "IN_VEHICLE", true),
    ON_BICYCLE(1, "ON_BICYCLE", true),
    ON_FOOT(2, "ON_FOOT", true),
    /**
     * Codes do not follow declaration order, so lookups match on value rather than on ordinal.
     */
    RUNNING(8, "RUNNING", true),
    STILL(3, "STILL", true),
    TILTING(5, "TILTING", false),
    UNKNOWN(4, "Unknown", false),
    WALKING(7, "WALKING", true),
    ;

    override fun toString(): String {
        return readableName
    }

    companion object {

        const val SerializationName = "mobility"

        val validList: List<MobilityStatus>
            get() {
                // Rebuilt on every read; with the current entries it yields the six states whose
                // flag is true.
                return MobilityStatus.values().filter { it.isValid }
            }

        fun get(value: Int): MobilityStatus {
            for (i in values()) {
                if (i.value == value) return i
            }
            return UNKNOWN
        }

        fun get(text: String): MobilityStatus {
            for (i in values()) {
                if (i.readableName == text) return i
            }
            return UNKNOWN
        }
    }
}

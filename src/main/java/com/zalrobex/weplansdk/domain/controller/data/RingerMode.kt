/*
 * Maps ringer mode integer codes and readable names to enum constants, falling back to Unknown
 * when neither lookup matches.
 */
package com.zalrobex.weplansdk.domain.controller.data

enum class RingerMode(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"),
    Normal(1, "Normal"),
    Silent(2, "Silent"),
    Vibrate(3, "Vibrate");

    companion object {
        const val SerializationName = "ringerMode"

        /**
         * Scans every constant in turn, so get(5) returns Unknown rather than null.
         */
        fun get(value: Int): RingerMode = values().firstOrNull { it.value == value } ?: Unknown
        fun get(readableName: String): RingerMode = values().firstOrNull { it.readableName == readableName } ?: Unknown
    }

}

/*
 * Maps Wi-Fi channel widths between an integer code, a display name and an enum constant. Both
 * lookups scan every constant and fall back to ChannelWidthUnknown when nothing matches.
 */
package com.zalrobex.weplansdk.domain.controller.data.wifi

enum class ChannelWidth(val value: Int, val readableName: String) {
    ChannelWidthUnknown(-1, "Unknown"),
    ChannelWidth20Mhz(0, "20Mhz"),
    ChannelWidth40Mhz(1, "40Mhz"),
    ChannelWidth80Mhz(2, "80Mhz"),
    ChannelWidth160Mhz(3, "160Mhz"),
    ChannelWidth80PlusMhz(4, "80+Mhz");

    override fun toString(): String {
        return readableName
    }

    companion object {
        /**
         * Linear search by code: get(4) gives ChannelWidth80PlusMhz, while get(7) gives
         * ChannelWidthUnknown.
         */
        fun get(value: Int): ChannelWidth {
            values().forEach {
                if (it.value == value) return it
            }
            return ChannelWidthUnknown
        }

        fun get(readableName: String): ChannelWidth {
            values().forEach {
                if (it.readableName == readableName) return it
            }
            return ChannelWidthUnknown
        }
    }
}

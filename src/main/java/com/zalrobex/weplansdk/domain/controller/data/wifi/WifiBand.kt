/*
 * Sorts Wi-Fi frequencies into bands and finds a band from its display name, giving Unknown for
 * anything unmatched.
 */
package com.zalrobex.weplansdk.domain.controller.data.wifi

enum class WifiBand(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"),
    Band2dot4Ghz(1, "2.4Ghz"),
    Band5Ghz(2, "5Ghz");

    override fun toString(): String {
        return readableName
    }

    companion object {
        /**
         * A null name matches no constant, so it yields Unknown.
         */
        fun get(readableName: String?): WifiBand {
            values().forEach {
                if (it.readableName == readableName) return it
            }
            return Unknown
        }

        /**
         * For example, 2437 lies in 2401..2495 and gives Band2dot4Ghz, while 5000 gives Unknown.
         */
        fun getBandByFrequency(frequency: Int): WifiBand {
            return when (frequency) {
                in 2401..2495 -> Band2dot4Ghz
                in 5170..5825 -> Band5Ghz
                else -> Unknown
            }
        }
    }

}

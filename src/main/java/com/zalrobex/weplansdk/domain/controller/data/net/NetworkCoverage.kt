/*
 * Grades coverage by generation, reusing Coverage's negative codes for non-service states and 2, 3
 * and 4 for radio generations; get turns a code into an entry and defaults to COVERAGE_UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.data.net

enum class NetworkCoverage(val type: Int) {
    /**
     * No entry takes COVERAGE_ON's -5, so get(-5) falls back to COVERAGE_UNKNOWN.
     */
    COVERAGE_UNKNOWN(Coverage.COVERAGE_UNKNOWN.type),
    COVERAGE_SIM_UNAVAILABLE(Coverage.COVERAGE_SIM_UNAVAILABLE.type),
    COVERAGE_OFF(Coverage.COVERAGE_OFF.type),
    COVERAGE_NULL(Coverage.COVERAGE_NULL.type),
    COVERAGE_LIMITED(Coverage.COVERAGE_LIMITED.type),
    COVERAGE_2G(2),
    COVERAGE_3G(3),
    COVERAGE_4G(4)
    ;

    companion object {
        fun get(type: Int): NetworkCoverage {
            for (i in NetworkCoverage.values())
                if (i.type == type)
                    return i
            return COVERAGE_UNKNOWN
        }

        val ALL: List<NetworkCoverage> by lazy { NetworkCoverage.values().toList() }
    }
}

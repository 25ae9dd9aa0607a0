/*
 * Lists negative status codes that other network enums reuse as their own type values; get falls
 * back to COVERAGE_UNKNOWN for any unmatched code.
 */
package com.zalrobex.weplansdk.domain.controller.data.net

enum class Coverage(val type: Int) {
    COVERAGE_SIM_UNAVAILABLE(-7),
    COVERAGE_UNKNOWN(-6),
    COVERAGE_ON(-5),
    COVERAGE_OFF(-4),
    COVERAGE_NULL(-3),
    COVERAGE_LIMITED(-2),
    ;

    companion object {
        fun get(type: Int): Coverage {
            for (i in Coverage.values())
                if (i.type == type)
                    return i
            return COVERAGE_UNKNOWN
        }

        /**
         * Built once, on first access.
         */
        val ALL: List<Coverage> by lazy { Coverage.values().toList() }
    }
}

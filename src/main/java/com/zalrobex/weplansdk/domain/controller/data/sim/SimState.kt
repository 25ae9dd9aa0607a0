package com.zalrobex.weplansdk.domain.controller.data.sim

/**
 * The SIM card state named by the "ss" extra of the SIM state broadcast.
 */
enum class SimState(val value: String) {
    UNKNOWN("UNKNOWN"),
    ABSENT("ABSENT"),
    NOT_READY("NOT_READY"),
    LOCKED("LOCKED"),
    READY("READY"),
    IMSI("IMSI"),
    LOADED("LOADED"),
    CARD_IO_ERROR("CARD_IO_ERROR"),
    CARD_RESTRICTED("CARD_RESTRICTED");

    companion object {
        /**
         * Any other text gives UNKNOWN.
         */
        fun get(value: String): SimState = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

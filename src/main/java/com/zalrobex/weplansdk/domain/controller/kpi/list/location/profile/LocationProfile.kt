package com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile

/**
 * How much location precision (and battery) a mobility status gets; value is its name in the
 * remote settings.
 */
enum class LocationProfile(val value: String) {
    NONE("none"),
    LOW("low"),
    BALANCED("balanced"),
    HIGH("high");

    companion object {
        /**
         * An unknown name falls back to BALANCED.
         */
        operator fun get(value: String): LocationProfile = values().firstOrNull { it.value == value } ?: BALANCED
    }
}

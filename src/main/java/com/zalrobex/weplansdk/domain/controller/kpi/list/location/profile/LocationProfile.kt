package com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile

/**
 * How much location the SDK asks for: from none to high accuracy; value is its name in the settings.
 */
enum class LocationProfile(val value: String) {
    NONE("none"),
    LOW("low"),
    BALANCED("balanced"),
    HIGH("high");

    companion object {
        /**
         * An unknown name gives BALANCED.
         */
        operator fun get(value: String): LocationProfile = values().firstOrNull { it.value == value } ?: BALANCED
    }
}

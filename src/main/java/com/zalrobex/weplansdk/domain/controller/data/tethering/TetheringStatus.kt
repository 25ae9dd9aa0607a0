package com.zalrobex.weplansdk.domain.controller.data.tethering

/**
 * Whether the device shares its connection, and over what.
 */
enum class TetheringStatus {
    UNKNOWN,
    DISABLED,
    WIFI,
    USB,
    BLUETOOTH,
    GLOBAL;

    /**
     * True when sharing over any interface.
     */
    fun isEnabled(): Boolean = this != UNKNOWN && this != DISABLED
}

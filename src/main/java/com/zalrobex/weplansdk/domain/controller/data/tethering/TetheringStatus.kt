package com.zalrobex.weplansdk.domain.controller.data.tethering

/**
 * Whether the device shares its connection, and over what.
 */
enum class TetheringStatus(val uid: Int, val appName: String, val appPackage: String) {
    UNKNOWN(-50, "Unknown tethering", "com.tethering.unknown"),
    DISABLED(-50, "Unknown tethering", "com.tethering.unknown"),
    WIFI(-51, "Wi-Fi tethering", "com.tethering.wifi"),
    USB(-52, "USB tethering", "com.tethering.usb"),
    BLUETOOTH(-53, "Bluetooth tethering", "com.tethering.bluetooth"),
    /**
     * The traffic the system counts for tethering as a whole (NetworkStats' tethering uid).
     */
    GLOBAL(-5, "Tethering", "com.tethering");

    /**
     * True when sharing over any interface.
     */
    fun isEnabled(): Boolean = this != UNKNOWN && this != DISABLED
}

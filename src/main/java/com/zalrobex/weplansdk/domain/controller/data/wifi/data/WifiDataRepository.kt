package com.zalrobex.weplansdk.domain.controller.data.wifi.data

/**
 * The Wi-Fi network the phone is connected to.
 */
interface WifiDataRepository {
    /**
     * Null when no Wi-Fi network is connected.
     */
    fun getCurrent(): WifiData?
}

/*
 * Describes a provider's IP range and BSSID, with defaults that implementers can override for the
 * range ID, SSID, provider name and expiry.
 */
package com.zalrobex.weplansdk.domain.controller.data.wifi

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface WifiProviderInfo {

    companion object {
        val UNKNOWN_SSID = "<unknown ssid>"
        val UNKNOWN_BSSID = "02:00:00:00:00:00"
        val UNKNOWN_PROVIDER = "Unknown"
    }

    val rangeStart: String
    val rangeEnd: String
    val idIpRange: Int get() = 0
    val wifiBssid: String
    val wifiSsid: String? get() = UNKNOWN_SSID
    val ispName: String? get() = UNKNOWN_PROVIDER
    /**
     * This default is computed on each read, so every access returns the current time.
     */
    val expiresAt: WeplanDate get() = WeplanDateUtils.now()
}

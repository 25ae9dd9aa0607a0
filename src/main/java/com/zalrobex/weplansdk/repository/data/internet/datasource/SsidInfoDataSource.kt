package com.zalrobex.weplansdk.repository.data.internet.datasource

import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo

/**
 * Known Wi-Fi providers by access point (BSSID).
 */
interface SsidInfoDataSource {
    fun save(data: WifiProviderInfo)
    fun getByBssidName(bssid: String): WifiProviderInfo?
    fun deleteExpired()
}

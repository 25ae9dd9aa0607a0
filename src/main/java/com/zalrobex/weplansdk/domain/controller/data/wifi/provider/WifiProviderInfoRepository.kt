package com.zalrobex.weplansdk.domain.controller.data.wifi.provider

import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo

/**
 * The internet provider behind each Wi-Fi access point (BSSID), looked up from the SDK's API and
 * kept until it expires.
 */
interface WifiProviderInfoRepository {
    val settings: WifiProviderSettings

    fun getByBssid(bssid: String): WifiProviderInfo

    /**
     * Requests the provider of the BSSID unless a valid one is stored.
     */
    fun checkByBssid(bssid: String, ssid: String?)

    fun hasValidWifiProvider(bssid: String): Boolean

    fun updateSettings(wifiProviderSettings: WifiProviderSettings)

    fun addListener(callback: WifiProviderInfoListener)

    fun removeListener(callback: WifiProviderInfoListener)

    interface WifiProviderInfoListener {
        fun onNewWifiProviderSaved(wifiProviderInfo: WifiProviderInfo)
    }
}

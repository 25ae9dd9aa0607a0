/*
 * getCurrent gets the connection from WifiManager, obtained lazily from the application context.
 * It returns null when there is no connection or it has no BSSID. Otherwise it looks up a provider
 * for the BSSID through the repository injector and copies the connection and provider fields into
 * a snapshot.
 */
package com.zalrobex.weplansdk.repository.wifi

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The connected Wi-Fi network from WifiManager, with its provider when a valid one is stored for
 * the access point.
 */
internal class WifiManagerWifiDataRepository(private val context: Context) : WifiDataRepository {

    private val wifiManager by lazy { context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    override fun getCurrent(): WifiData? {
        val info = wifiManager.connectionInfo ?: return null
        // A network id of -1 means no configured network is connected.
        if (info.networkId == -1 || info.bssid == null) return null
        val providers = context.getRepositoryInjector().wifiProviderRepository
        // The provider is fetched only when the repository reports a valid one for this BSSID.
        // Otherwise it stays null and the provider fields take -1 or empty strings.
        val provider = info.bssid.takeIf { providers.hasValidWifiProvider(it) }?.let { providers.getByBssid(it) }
        return CurrentWifiData(info, provider)
    }

    private class CurrentWifiData(info: WifiInfo, provider: WifiProviderInfo?) : WifiData {
        override val BSSID: String = info.bssid ?: ""
        /**
         * WifiManager wraps UTF-8 SSIDs in quotes, so "\"Home\"" becomes Home; unquoted names stay
         * as they are.
         */
        override val SSID: String = info.ssid?.removeSurrounding("\"") ?: ""
        override val frequency: Int = info.frequency
        override val linkSpeedInMbps: Int = info.linkSpeed
        override val rssi: Int = info.rssi
        override val wifiProviderId: Int = provider?.idIpRange ?: -1
        override val wifiProviderName: String = provider?.ispName ?: ""
        override val ipRangeStart: String = provider?.rangeStart ?: ""
        override val ipRangeEnd: String = provider?.rangeEnd ?: ""
        override val ip: String? = info.ipAddress.takeIf { it != 0 }?.let {
            "${it and 0xff}.${it shr 8 and 0xff}.${it shr 16 and 0xff}.${it shr 24 and 0xff}"
        }
    }
}

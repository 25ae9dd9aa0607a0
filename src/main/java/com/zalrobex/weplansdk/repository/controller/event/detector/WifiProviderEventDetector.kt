package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import android.net.wifi.WifiManager
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderInfoRepository
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Publishes the internet provider of the Wi-Fi network the phone joins: on each Wi-Fi connection
 * the repository is asked to look the access point up, and a provider stored for the current
 * access point is published.
 */
class WifiProviderEventDetector(private val context: Context) : EventDetector<WifiProviderInfo>() {

    private val connectionEventDetector by lazy { context.getEventDetectorProvider().connectionEventDetector }
    private val wifiProviderRepository: WifiProviderInfoRepository by lazy { context.getRepositoryInjector().wifiProviderRepository }
    private val wifiManager by lazy { context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    private val connectionListener = object : EventListener<Connection> {
        override fun onNewEvent(event: Connection) {
            if (event.isWifi()) {
                checkCurrentWifi()
            }
        }

        override fun onError(error: EventError) {}
    }

    private val providerListener = object : WifiProviderInfoRepository.WifiProviderInfoListener {
        override fun onNewWifiProviderSaved(wifiProviderInfo: WifiProviderInfo) {
            if (wifiProviderInfo.wifiBssid == currentBssid()) {
                updateStatus(wifiProviderInfo)
            }
        }
    }

    private fun currentBssid(): String? = wifiManager.connectionInfo?.bssid

    /**
     * A stored, still valid provider is published at once; otherwise the repository requests it
     * and the listener publishes it when it is saved.
     */
    private fun checkCurrentWifi() {
        val info = wifiManager.connectionInfo ?: return
        val bssid = info.bssid ?: return
        if (wifiProviderRepository.hasValidWifiProvider(bssid)) {
            updateStatus(wifiProviderRepository.getByBssid(bssid))
        } else {
            wifiProviderRepository.checkByBssid(bssid, info.ssid)
        }
    }

    /**
     * True when a provider that has not expired is stored for the access point.
     */
    fun hasValidData(bssid: String): Boolean = wifiProviderRepository.hasValidWifiProvider(bssid)

    override fun getCurrentData(): WifiProviderInfo? = currentBssid()?.let { wifiProviderRepository.getByBssid(it) }

    override fun start() {
        wifiProviderRepository.addListener(providerListener)
        connectionEventDetector.addListener(connectionListener)
    }

    override fun stop() {
        connectionEventDetector.removeListener(connectionListener)
        wifiProviderRepository.removeListener(providerListener)
    }
}

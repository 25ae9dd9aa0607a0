/*
 * Turns Wi-Fi scan-result broadcasts into ScanWifiEvent updates. start() registers a receiver, and
 * refresh() asks WifiManager for a scan and records whether the request was accepted. On each
 * broadcast the receiver copies that flag, then reads the scan results in a background block,
 * wrapping each ScanResult so its SSID is masked according to the repository settings. On the UI
 * thread it publishes the event through updateStatus only if the request succeeded or some result
 * is under 10 seconds old. The flag goes back to true after every broadcast, and stop() must only
 * follow start().
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.SystemClock

import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.wifi.ChannelWidth
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.repository.getRepositoryInjector

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class ScanWifiEventDetector(private val appContext: Context) : EventDetector<ScanWifiEvent>() {

    /**
     * Resolved on first use, which happens inside the receiver's background block rather than at
     * construction.
     */
    private val wifiProviderRepositoryLazy = lazy { appContext.getRepositoryInjector().wifiProviderRepository }
    private val wifiProviderRepository by wifiProviderRepositoryLazy

    private val wifiManagerLazy = lazy { appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }
    private val wifiManager by wifiManagerLazy

    /**
     * Result of the latest startScan call. It starts true, so a broadcast that arrives before any
     * refresh is accepted.
     */
    private var successFullRequest = true

    private val wifiReceiverLazy = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Read before the flag is reset below, as the check runs later on the UI thread.
                val requestSucceeded = successFullRequest
                // Exceptions raised while dispatching are logged and swallowed, and the flag reset
                // below still runs.
                try {
                    doAsync {

                        // Settings are read on every broadcast, so a change to SSID sharing
                        // applies to the next event.
                        val settings = wifiProviderRepository.settings
                        val event = object : ScanWifiEvent {
                            // Scan results are read and wrapped once here, off the UI thread.
                            override val scanWifiList: List<ScanWifiData> = toScanWifiData(settings.isSsidInfoEnabled())
                        }

                        uiThread {
                            if (shouldUpdate(event, requestSucceeded)) {
                                updateStatus(event)
                            }
                        }
                    }
                } catch (error: Exception) {
                    Logger.Log.error(error, "Error receiving ScanWifi data")
                }
                // Reset so that a rejected startScan holds back only the next broadcast.
                successFullRequest = true
            }
        }
    }
    private val wifiReceiver by wifiReceiverLazy

    // Results are accepted after a successful scan request, or when some of them are recent
    private fun shouldUpdate(event: ScanWifiEvent, successFullRequest: Boolean): Boolean = successFullRequest || event.hasRecentResults()

    /**
     * A result seen 4 s ago gives 4000 < 10000 and counts as recent. Before Jelly Bean MR1 the
     * elapsed time is -1, which also passes.
     */
    private fun ScanWifiEvent.hasRecentResults(): Boolean =
        scanWifiList.any { it.elapsedTimeInMillis < 10000L }

    private fun toScanWifiData(enabled: Boolean): List<ScanWifiData> {
        // A null result list becomes empty, so hasRecentResults is false and the event is
        // published only after a successful request.
        return wifiManager.scanResults?.map { scanResult ->
            ScanResultWifiData(scanResult, enabled)
        } ?: emptyList()
    }

    override fun start() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        appContext.registerReceiver(wifiReceiver, intentFilter)
    }

    override fun stop() {
        appContext.unregisterReceiver(wifiReceiver)
    }

    override fun refresh() {
        try {
            // False means the scan request was rejected. If startScan throws, the previous flag
            // value is kept.
            successFullRequest = wifiManager.startScan()
        } catch (authException: Exception) {
            Logger.Log.error(authException, "Can not start wifi scan")
        }
    }

    /**
     * Every property is computed from the wrapped ScanResult on each access, not stored.
     */
    private class ScanResultWifiData(private val scanResult: ScanResult, private val ssidInfoEnabled: Boolean) : ScanWifiData {
        override val SSID: String
            get() = scanResult.SSID?.maskSsid() ?: ""

        override val BSSID: String
            get() = scanResult.BSSID ?: ""

        override val centerFrequency: Int?
            get() = if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
                // For 20 MHz or unknown widths the primary frequency is the center. For wider
                // channels centerFreq0 is used, and before Marshmallow the value is null.
                when (channelWidth) {
                    ChannelWidth.ChannelWidth20Mhz, ChannelWidth.ChannelWidthUnknown -> frequency
                    ChannelWidth.ChannelWidth40Mhz, ChannelWidth.ChannelWidth80Mhz,
                    ChannelWidth.ChannelWidth80PlusMhz, ChannelWidth.ChannelWidth160Mhz -> scanResult.centerFreq0
                }
            }
            else null

        override val rssi: Int
            get() = scanResult.level

        override val security: String
            get() = scanResult.capabilities


        override val channelWidth: ChannelWidth
            get() = if (OSVersionUtils.isGreaterOrEqualThanMarshmallow())
                ChannelWidth.get(scanResult.channelWidth)
            else ChannelWidth.ChannelWidthUnknown

        override val frequency: Int
            get() = scanResult.frequency

        override val elapsedTimeInMillis: Long
            get() = if (OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1())
                /**
                 * The timestamp is in microseconds since boot, so dividing by 1000 gives ms. For
                 * example, elapsedRealtime 50000 and timestamp 45,000,000 give 5000 ms.
                 */
                SystemClock.elapsedRealtime() - (scanResult.timestamp / 1000L)
            else -1

        private fun String.maskSsid() = if (!ssidInfoEnabled) "" else this

        override fun toString(): String = "$SSID [${getBand()}, ${getChannel()}]: rssi: $rssi, elapsedTime: $elapsedTimeInMillis"
    }
}

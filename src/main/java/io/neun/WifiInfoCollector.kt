/*
 * Gathers a snapshot of the current Wi-Fi connection and packs it into an SCNetworkStats.
 * collectStats first starts WifiPingProbe with a listener that keeps the lowest ping and reads the
 * link speed. On API 24 and above it measures router throughput through SpeedMeasurer while
 * emitting progress events into the given flow. It then reads DHCP details from WifiManager and
 * matches the connected SSID/BSSID in the scan results to derive frequency, channel and band.
 * Results live in public properties that persist between calls. Only the ping values are reset at
 * the start of a call.
 */
package io.neun

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.text.format.Formatter
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.solvolor.sclibrary.speedtest.networkstats.SCNetworkStats

class WifiInfoCollector {

    // Basic Wifi Info
    var ssid: String? = null
    var bssid: String? = null
    var linkSpeed: Int? = null
    var measuredSpeed: Float? = null
    var lowestPing: Float? = null
    var pingMs: Int? = null

    // Router Info
    var gateway: String? = null
    var dns1: String? = null // Primary DNS
    var dns2: String? = null // Secondary DNS
    var netmask: String? = null
    var leaseDuration: Int? = null

    // Scan Results Info
    private var scanResult: ScanResult? = null // The scan result for the access point we are connected to
    /**
     * Set only when the connected network is found in the scan results; otherwise frequency,
     * channel and band keep the values from an earlier call.
     */
    var frequency: Int? = null
    var channel: Int? = null
    var band: String? = null

    /**
     * Suspends until the speed measurement finishes. ExecutionException and InterruptedException
     * from it are printed and leave measuredSpeed unchanged. Other exceptions propagate to the
     * caller.
     */
    suspend fun collectStats(
        context: Context,
        scope: CoroutineScope,
        flow: MutableSharedFlow<SpeedTestEvent>
    ): SCNetworkStats {
        // pingMs and lowestPing are cleared here, so each call keeps the lowest ping result of
        // its own run.
        pingMs = null
        lowestPing = null
        val probeListener: WifiPingProbe.ProbeListener = object : WifiPingProbe.ProbeListener {
            override fun onPingResult(time: Float) {
                // Keeps the lowest speed reported so far.
                if (lowestPing == null || lowestPing!! > time) {
                    // The listener tracks the smallest ping time, not a speed; callbacks whose
                    // time is not lower than the current minimum are ignored.
                    lowestPing = time
                    pingMs = lowestPing!!.toInt()
                    // toInt truncates, and results under 1 ms are raised to 1. For example, 12.9
                    // gives 12, and 0.4 gives 0 and then 1.
                    if (pingMs!! < 1) {
                        pingMs = 1
                    }
                }
            }

            // Failures are ignored, so if no ping succeeds, pingMs and lowestPing stay null and
            // null goes into the result.
            override fun onPingFailed() {}
        }

        val wifiProbe = WifiPingProbe(context, probeListener)
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Read from the current connection info before any probing or measuring.
        linkSpeed = wifiManager.connectionInfo.linkSpeed
        wifiProbe.startThreads()

        // Measure speed
        val speedMeasurer = SpeedMeasurer()
        // Below API 24 (Nougat) the measurement is skipped and measuredSpeed keeps its value from
        // any earlier call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                measuredSpeed = scope.async(Dispatchers.IO) {
                    speedMeasurer.measureSpeed(context, scope, 2000, object : SpeedMeasurer.Listener {
                        override fun onCompleted(
                            averageSpeed: Float,
                            speeds: ArrayList<Float>
                        ) {
                        }

                        override fun onProgress(
                            percent: Float,
                            averageSpeed: Float,
                            speeds: ArrayList<Float>
                        ) {
                            // Each progress callback launches its own coroutine on scope to emit,
                            // because the listener method itself cannot suspend.
                            scope.launch {
                                flow.emit(
                                    SpeedTestEvent.RouterSpeedProgress(
                                        averageSpeed,
                                        percent,
                                        speeds
                                    )
                                )
                            }
                        }
                    })
                }.await()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        wifiProbe.startThreads()

        // Each DHCP read is wrapped separately, so a NullPointerException in one still lets the
        // others run. The failed field keeps its earlier value.
        try {
            gateway = getGateway(wifiManager)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        try {
            dns1 = getDns1(wifiManager)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        try {
            dns2 = getDns2(wifiManager)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        try {
            netmask = getNetmask(wifiManager)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        try {
            leaseDuration = getLeaseDuration(wifiManager)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val networkStatus =
            NetworkStatus(context)
        ssid = networkStatus.ssid
        bssid = networkStatus.bssid

        // Both names must be known. If either is null, the scan lookup is skipped and scanResult
        // keeps its earlier value.
        if (ssid != null && bssid != null) {
            try {
                // No match sets scanResult to null, which skips the frequency block below.
                scanResult = findScanResult(context, wifiManager, ssid!!, bssid!!)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            scanResult?.let {
                frequency = getFrequency(it)
                // Example: 2437 MHz gives channel 6 and band "2.4 Ghz".
                channel = getChannel(frequency!!)
                band = bandOf(frequency!!)
            }
        }

        return SCNetworkStats(
            "WiFi",
            ssid,
            bssid,
            linkSpeed,
            measuredSpeed,
            pingMs,
            gateway,
            dns1,
            dns2,
            netmask,
            leaseDuration,
            frequency,
            channel,
            band
        )
    }

    private fun findScanResult(context: Context, wifiManager: WifiManager, ssid: String, bssid: String): ScanResult? {
        wifiManager.connectionInfo
        val scanResults = getScanResults(context, wifiManager)
        scanResults?.let {
            for (scanResult in it) {
                val sResSsid: String = scanResult.SSID
                val sResBssid = scanResult.BSSID
                // Both names are compared case-insensitively, and the first entry matching both is
                // returned.
                if (ssid.equals(sResSsid, ignoreCase = true) && bssid.equals(sResBssid, ignoreCase = true)) {
                    return scanResult
                }
            }
        }
        return null
    }

    private fun getDns1(wifiManager: WifiManager): String? {
        val dns1 = Formatter.formatIpAddress(wifiManager.dhcpInfo.dns1)
        if (dns1 == null || dns1.equals("0.0.0.0", ignoreCase = true)) {
            return null
        }
        return dns1
    }

    private fun getDns2(wifiManager: WifiManager): String? {
        val dns2 = Formatter.formatIpAddress(wifiManager.dhcpInfo.dns2)
        if (dns2 == null || dns2.equals("0.0.0.0", ignoreCase = true)) {
            return null
        }
        return dns2
    }

    private fun getNetmask(wifiManager: WifiManager): String? {
        val netmask = Formatter.formatIpAddress(wifiManager.dhcpInfo.netmask)
        if (netmask == null || netmask.equals("0.0.0.0", ignoreCase = true)) {
            return null
        }
        return netmask
    }

    // Gets the wifi channel based on the frequency of the signal
    fun channelFromFrequency(freq: Int): Int {
        // Examples: 2412 gives 1 and 2437 gives 6. 2484 computes 15 and is capped at 14. 5180
        // gives 36. Frequencies outside both ranges give -1.
        return if (freq in 2412..2484) {
            val chan: Int = (freq - 2412) / 5 + 1
            if (chan > 14) {
                14
            } else chan
        } else if (freq in 5170..5825) {
            (freq - 5170) / 5 + 34
        } else {
            -1
        }
    }

    private fun getChannel(frequency: Int): Int {
        return channelFromFrequency(frequency)
    }

    private fun getGateway(wifiManager: WifiManager): String {
        return Formatter.formatIpAddress(wifiManager.dhcpInfo.gateway)
    }

    private fun getFrequency(result: ScanResult): Int {
        return result.frequency
    }

    private fun getLeaseDuration(wifiManager: WifiManager): Int {
        return wifiManager.dhcpInfo.leaseDuration
    }

    private fun getScanResults(context: Context, wifiManager: WifiManager): List<ScanResult>? {
        try {
            val permissionChecker = ScanPermissionChecker()
            // Returns null when the checker refuses or WifiManager throws SecurityException, and
            // findScanResult then reports no match.
            if (permissionChecker.check(context)) {
                return wifiManager.scanResults
            }
        } catch (e: SecurityException) {
            // ignore
        }
        return null
    }

    fun bandOf(frequency: Int): String? {
        // Uses the same ranges as channelFromFrequency, so a frequency whose channel is -1 gets a
        // null band.
        if (frequency in 2412..2484) {
            return "2.4 Ghz"
        } else if (frequency in 5170..5825) {
            return "5 Ghz"
        }
        return null
    }
}

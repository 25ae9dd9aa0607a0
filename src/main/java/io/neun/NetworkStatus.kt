/*
 * Takes one snapshot of the active network when it is constructed, and nothing is read again
 * later, so a changed connection needs a new instance. The init block picks a branch by network
 * type and fills only that branch's fields, leaving the others null. The is...Connected helpers
 * compare connectionType against the same three strings the branches write.
 */
package io.neun

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.format.Formatter

/**
 * The current connection, read once when built: its type ("wifi", "cell" or "ethernet", null
 * when not connected), the cellular subtype, and on Wi-Fi the SSID, BSSID, RSSI and address.
 */
class NetworkStatus(context: Context) {
    /**
     * Set for any connected network, including one whose type none of the branches handles;
     * connectionType then stays null.
     */
    var isConnected: Boolean = false
    var connectionType: String? = null
    var connectionSub: String? = null
    var encryptionType: String? = null
    var internalIp: String? = null
    var carrier: String? = null
    var ssid: String? = null
    var bssid: String? = null
    var signal: Int? = null

    init {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connManager?.activeNetworkInfo
        // activeNetworkInfo is null when no network is active, so the null check must come before
        // isConnected is read.
        if (networkInfo != null && networkInfo.isConnected) {
            isConnected = true
            when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    connectionType = "wifi"
                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                    val wifiInfo = wifiManager?.connectionInfo
                    if (wifiInfo != null) {
                        // Android wraps decodable SSIDs in double quotes; they are removed.
                        ssid = wifiInfo.ssid?.replace("\"", "")
                        bssid = wifiInfo.bssid?.replace("\"", "")
                        // RSSI in dBm, stored as reported.
                        signal = wifiInfo.rssi
                        // formatIpAddress reads the int low byte first, so 0x0100A8C0 becomes
                        // 192.168.0.1.
                        internalIp = Formatter.formatIpAddress(wifiInfo.ipAddress)
                    }
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    connectionType = "cell"
                    connectionSub = networkInfo.subtypeName
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    carrier = telephonyManager?.networkOperatorName
                }
                // Ethernet records only the type; address, SSID, signal and carrier stay null.
                ConnectivityManager.TYPE_ETHERNET -> connectionType = "ethernet"
            }
        }
    }

    fun isWifiConnected(): Boolean = connectionType == "wifi"

    fun isCellularConnected(): Boolean = connectionType == "cell"

    fun isEthernetConnected(): Boolean = connectionType == "ethernet"

    fun getWifiSsid(): String? = ssid
}

package org.solvolor.sclibrary.speedtest.networkstats

/**
 * The router and Wi-Fi details of a speed test as the newer screens store them: the engine's
 * SCNetworkStats, kept as its JSON export.
 */
class SCNetworkStats : org.torvodor.speedtest.SCNetworkStats {
    constructor(json: String) : super(json)

    constructor(
        connectionType: String?, ssid: String?, bssid: String?, linkSpeedInMbps: Int?, measuredWiFiSpeedInMbps: Float?,
        measuredWiFiPingInMs: Int?, gateway: String?, dns1: String?, dns2: String?, netmask: String?, leaseDurationInS: Int?,
        channelFrequency: Int?, channelID: Int?, wifiBand: String?
    ) : super(
        connectionType, ssid, bssid, linkSpeedInMbps, measuredWiFiSpeedInMbps, measuredWiFiPingInMs, gateway, dns1, dns2,
        netmask, leaseDurationInS, channelFrequency, channelID, wifiBand
    )

    fun toJsonString(): String = jsonStringExport
}

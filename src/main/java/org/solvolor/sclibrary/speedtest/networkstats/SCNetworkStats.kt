package org.solvolor.sclibrary.speedtest.networkstats

/**
 * The router and Wi-Fi details of a speed test as the newer screens store them: the engine's
 * SCNetworkStats, kept as its JSON export.
 */
class SCNetworkStats(json: String) : org.torvodor.speedtest.SCNetworkStats(json) {
    fun toJsonString(): String = jsonStringExport
}

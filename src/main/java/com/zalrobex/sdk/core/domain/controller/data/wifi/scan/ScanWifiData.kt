/*
 * Describes one Wi-Fi access point seen in a scan, with its radio measurements and security. It
 * maps a frequency in MHz to a channel number and converts lists of scan results to and from JSON
 * through a lazily built shared serializer, while a top-level extension derives the band.
 */
package com.zalrobex.sdk.core.domain.controller.data.wifi.scan

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.ObjectSerializer
import com.zalrobex.weplansdk.WifiBand
import com.zalrobex.weplansdk.WifiSecurity
import com.google.gson.reflect.TypeToken
import kotlin.math.min

interface ScanWifiData {
    val timestamp: Long
    val ssid: String
    val bssid: String
    val security: WifiSecurity
    val capabilities: String
    val rssi: Int
    val frequency: Int
    val centerFrequency: Int?

    fun getChannel(frequency: Int = this.frequency): Int {
        // Exact 2.4 GHz centre frequencies map through the table. Other values in 2412..2484 are
        // estimated in 5 MHz steps and capped at 14, so 2483 gives 71 / 5 + 1 = 15, which becomes
        // 14. Values in 5170..5825 count up from 34, so 5180 gives 10 / 5 + 34 = 36. Anything else
        // returns -1.
        val channel = when (frequency) {
            2412 -> 1 // Channel 1
            2417 -> 2 // Channel 2
            2422 -> 3 // Channel 3
            2427 -> 4 // Channel 4
            2432 -> 5 // Channel 5
            2437 -> 6 // Channel 6
            2442 -> 7 // Channel 7
            2447 -> 8 // Channel 8
            2452 -> 9 // Channel 9
            2457 -> 10 // Channel 10
            2462 -> 11 // Channel 11
            2467 -> 12 // Channel 12
            2472 -> 13 // Channel 13
            2484 -> 14 // Channel 14
            else -> when (frequency) {    // 2.4 GHz
                in 2412..2484 -> {
                    min(
                        14,
                        (frequency - 2412) / 5 + 1
                    )
                }
                // 5 GHz
                in 5170..5825 -> {
                    (frequency - 5170) / 5 + 34
                }
                else -> -1
            }
        }
        return channel
    }

    companion object {
        private val serializer: ObjectSerializer<ScanWifiData> by lazy {
            GsonFactory.createSerializer(ScanWifiData::class.java)
        }

        private val listType =
            object : TypeToken<List<ScanWifiData>>() {}

        fun fromJson(json: String?): List<ScanWifiData> {
            return json?.run { serializer.deserializeList(this, listType) } ?: emptyList()
        }

        fun toJson(deviceList: List<ScanWifiData>): String {
            return serializer.serializeList(deviceList, listType)
        }
    }
}

/**
 * Passes the reported frequency, not centerFrequency, to WifiBand.fromFrequency.
 */
fun ScanWifiData.getBand(): WifiBand {
    return WifiBand.fromFrequency(frequency)
}

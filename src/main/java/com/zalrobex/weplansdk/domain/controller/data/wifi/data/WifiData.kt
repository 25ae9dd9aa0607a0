/*
 * Models one Wi-Fi reading whose band and channel are derived from frequency on every read.
 * Instances go to and from JSON through SerializerSingleton as the WifiData type.
 * toAnonymousWifiData makes a frozen copy with a blank BSSID and SSID, and FakeWifiData holds
 * fixed placeholder values.
 */
package com.zalrobex.weplansdk.domain.controller.data.wifi.data

import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiBand
import kotlin.math.min

interface WifiData {

    companion object {
        const val SerializationName = "wifiData"

        /**
         * A null string returns null without calling the serializer.
         */
        fun fromJsonString(jsonString: String?): WifiData? =
            jsonString?.run {
                SerializerSingleton.fromJsonString(this, WifiData::class.java)
            }
    }

    val BSSID: String
    val SSID: String
    val frequency: Int
    val band: WifiBand get() = WifiBand.getBandByFrequency(frequency)
    /**
     * Exact 2.4GHz centre frequencies map through the table; any other value is worked out in the
     * else branch.
     */
    val channel: Int get() {
        val channelFrequency = frequency
        return when (channelFrequency) {
            2412 -> 1
            2417 -> 2
            2422 -> 3
            2427 -> 4
            2432 -> 5
            2437 -> 6
            2442 -> 7
            2447 -> 8
            2452 -> 9
            2457 -> 10
            2462 -> 11
            2467 -> 12
            2472 -> 13
            2484 -> 14
            else -> {
                // Other values in 2412..2484 round down in steps of 5 and are capped at 14, so
                // 2480 gives 68/5+1=14.
                if (channelFrequency in 2412..2484) {
                    min(14, (channelFrequency - 2412) / 5 + 1)
                } else {
                    // 5GHz channels count up from 34 in steps of 5, so 5180 gives 10/5+34=36. Any
                    // other frequency, including 2401..2411, which band still reports as 2.4GHz,
                    // gives -1.
                    if (channelFrequency in 5170..5825) {
                        (channelFrequency - 5170) / 5 + 34
                    } else {
                        -1
                    }
                }
            }
        }
    }
    val linkSpeedInMbps: Int
    val rssi: Int
    val wifiProviderId: Int
    val wifiProviderName: String
    val ipRangeStart: String
    val ipRangeEnd: String
    val ip: String?

    fun hasWifiProviderInfo(): Boolean = wifiProviderName.isNotEmpty() && ipRangeStart.isNotEmpty() && ipRangeEnd.isNotEmpty()

    /**
     * Each getter is read once here, so the returned object keeps these values even if this
     * instance changes later.
     */
    fun toAnonymousWifiData(): WifiData {
        // Snapshot of the current values, without BSSID and SSID
        val frequencyValue = frequency
        val linkSpeedValue = linkSpeedInMbps
        val rssiValue = rssi
        val providerNameValue = wifiProviderName
        val rangeStartValue = ipRangeStart
        val rangeEndValue = ipRangeEnd
        val providerIdValue = wifiProviderId
        val ipValue = ip
        return object : WifiData {
            override val BSSID: String get() = ""
            override val SSID: String get() = ""
            override val frequency: Int get() = frequencyValue
            override val linkSpeedInMbps: Int get() = linkSpeedValue
            override val rssi: Int get() = rssiValue
            override val wifiProviderId: Int get() = providerIdValue
            override val wifiProviderName: String get() = providerNameValue
            override val ipRangeStart: String get() = rangeStartValue
            override val ipRangeEnd: String get() = rangeEndValue
            override val ip: String? get() = ipValue
        }
    }

    /**
     * Serializes as the WifiData interface type, which is the same type fromJsonString reads back.
     */
    fun toJsonString(): String = SerializerSingleton.toJsonString(this, WifiData::class.java)

    /**
     * A fixed placeholder with -1 numeric fields, an rssi of -127, empty strings and a null ip.
     * Because frequency is -1, its band is Unknown and its channel is -1.
     */
    object FakeWifiData : WifiData {
        override val BSSID: String get() = ""
        override val SSID: String get() = ""
        override val frequency: Int get() = -1
        override val linkSpeedInMbps: Int get() = -1
        override val rssi: Int get() = -127
        override val wifiProviderId: Int get() = -1
        override val wifiProviderName: String get() = ""
        override val ipRangeStart: String get() = ""
        override val ipRangeEnd: String get() = ""
        override val ip: String? get() = null
    }
}

/*
 * Describes one scanned Wi-Fi access point and derives its band, its channel numbers and the edges
 * of its wider channel from the reported frequencies. Each edge getter starts from
 * centerFrequency, shifts it by a width-dependent MHz step from the companion, and passes the
 * result to getChannel. If any step yields null, the channel is null too: that happens when there
 * is no center frequency, or when the width has no offset.
 */
package com.zalrobex.weplansdk.domain.controller.data.wifi.scan

import com.zalrobex.weplansdk.domain.controller.data.wifi.ChannelWidth
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiBand
import kotlin.math.min

interface ScanWifiData {

    val BSSID: String
    val SSID: String
    val security: String
    val frequency: Int
    /**
     * When this is null, every center, lower, upper, lowest and uppermost getter returns null.
     */
    val centerFrequency: Int?
    val rssi: Int
    val elapsedTimeInMillis: Long
    val channelWidth: ChannelWidth

    // region Bands and channels

    fun getBand(): WifiBand {
        return WifiBand.getBandByFrequency(frequency)
    }

    fun getPrimaryChannel(): Int {
        return getChannel(frequency)
    }

    fun getCenterChannel(): Int? {
        return centerFrequency?.let { getChannel(it) }
    }

    fun getLowerFrequency(): Int? {
        return centerFrequency?.let { getLowerFrequency(channelWidth, it) }
    }

    fun getUpperFrequency(): Int? {
        return centerFrequency?.let { getUpperFrequency(channelWidth, it) }
    }

    fun getLowestFrequency(): Int? {
        return centerFrequency?.let { getLowestFrequency(channelWidth, it) }
    }

    fun getUppermostFrequency(): Int? {
        return centerFrequency?.let { getUppestFrequency(channelWidth, it) }
    }

    fun getLowerChannel(): Int? {
        return getLowerFrequency()?.let { getChannel(it) }
    }

    fun getUpperChannel(): Int? {
        return getUpperFrequency()?.let { getChannel(it) }
    }

    fun getLowestChannel(): Int? {
        return getLowestFrequency()?.let { getChannel(it) }
    }

    fun getUppermostChannel(): Int? {
        return getUppermostFrequency()?.let { getChannel(it) }
    }

    // endregion

    companion object {

        /**
         * Both 40 and 80 MHz widths shift by 10 MHz; other widths give null. Example: 80 MHz
         * centered at 5210 gives 5200, which getChannel maps to (5200-5170)/5+34 = 40.
         */
        fun getLowerFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                ChannelWidth.ChannelWidth40Mhz -> frequency - 10
                ChannelWidth.ChannelWidth80Mhz -> frequency - 10
                else -> null
            }
        }

        fun getUpperFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                ChannelWidth.ChannelWidth40Mhz -> frequency + 10
                ChannelWidth.ChannelWidth80Mhz -> frequency + 10
                else -> null
            }
        }

        /**
         * Only the 80 MHz width gives a value, shifted 30 MHz. Example: center 5210 gives 5180
         * (channel 36), and getUppestFrequency gives 5240 (channel 48).
         */
        fun getLowestFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                ChannelWidth.ChannelWidth80Mhz -> frequency - 30
                else -> null
            }
        }

        fun getUppestFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                ChannelWidth.ChannelWidth80Mhz -> frequency + 30
                else -> null
            }
        }
    }

    /**
     * The default argument uses the primary frequency. Listed 2.4 GHz values match first. Other
     * values in 2412..2484 become (f-2407)/5, capped at 14. Values in 5170..5825 become
     * (f-5170)/5+34, so 5180 maps to 36.
     */
    fun getChannel(frequency: Int = this.frequency): Int {
        // Maps a frequency in MHz to its WLAN channel number, -1 if unknown

        return when (frequency) {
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
            in 2412..2484 -> min(14, (frequency - 2407) / 5)
            in 5170..5825 -> ((frequency - 5170) / 5) + 34
            else -> -1
        }
    }
}

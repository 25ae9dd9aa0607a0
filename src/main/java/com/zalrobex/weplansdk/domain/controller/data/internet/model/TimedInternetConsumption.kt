/*
 * Holds one immutable period of internet consumption, assembled through a mutable Builder. Each
 * Builder field starts at a default, and each with-method overwrites it and returns the Builder
 * for chaining. build() hands the Builder to the private constructor, which reads every field
 * once, so reassigning Builder fields after build() leaves the built object unchanged. The start
 * of the period is not stored: it is derived on each call from the end date minus the duration.
 */
package com.zalrobex.weplansdk.domain.controller.data.internet.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo

/**
 * A consumption built by its Builder; the period ends at the given date and starts the duration
 * before it.
 */
class TimedInternetConsumption private constructor(builder: Builder) : TimedInternetDataReadable {

    /**
     * bytesIn is returned as getBytesReceived and bytesOut as getBytesSent, which the
     * InternetDataReadable serializer writes back out as bytesIn and bytesOut.
     */
    private val bytesIn: Long = builder.bytesIn
    private val bytesOut: Long = builder.bytesOut
    private val datetime: WeplanDate = builder.datetime
    private val duration: Long = builder.durationInMillis
    private val connection: Connection = builder.connectionType
    private val network: Network = builder.networkType
    private val ssid: WifiProviderInfo? = builder.ssidInfo

    /**
     * Every instance reports id 0; nothing here assigns distinct ids.
     */
    override fun getId(): Int = 0
    override fun getBytesSent(): Long = bytesOut
    override fun getBytesReceived(): Long = bytesIn
    /**
     * For example, an end of 10:00:00 with a duration of 90,000 ms gives a start of 09:58:30. With
     * the default duration of 0, start equals end.
     */
    override fun getDateTimeStart(): WeplanDate = datetime.minusMillis(duration)
    override fun getDatetimeEnd(): WeplanDate = datetime
    override fun getDurationInMillis(): Long = duration
    override fun getConnectionType(): Connection = connection
    override fun getNetworkType(): Network = network
    override fun getSsidInfo(): WifiProviderInfo? = ssid

    /**
     * Unset values: no bytes, no duration, now, unknown connection and network, no provider.
     */
    class Builder {
        var bytesIn: Long = 0L
        var bytesOut: Long = 0L
        /**
         * now() is evaluated when the Builder is created, not at build(), so a Builder held for a
         * while dates its consumption at its own creation unless withDatetime is called.
         */
        var datetime: WeplanDate = WeplanDateUtils.now()
        var durationInMillis: Long = 0L
        var connectionType: Connection = Connection.UNKNOWN
        var networkType: Network = Network.NETWORK_TYPE_UNKNOWN
        var ssidInfo: WifiProviderInfo? = null

        fun withConsumption(bytesIn: Long, bytesOut: Long): Builder = apply {
            this.bytesIn = bytesIn
            this.bytesOut = bytesOut
        }

        fun withDatetime(datetime: WeplanDate): Builder = apply { this.datetime = datetime }

        fun withDuration(durationInMillis: Long): Builder = apply { this.durationInMillis = durationInMillis }

        fun withConnectionType(connectionType: Connection): Builder = apply { this.connectionType = connectionType }

        fun withNetworkType(networkType: Network): Builder = apply { this.networkType = networkType }

        fun withSsidInfo(ssidInfo: WifiProviderInfo?): Builder = apply { this.ssidInfo = ssidInfo }

        fun build(): TimedInternetConsumption = TimedInternetConsumption(this)
    }
}

/*
 * Holds a credential payload parsed from JSON by Gson and exposes it through the AmazonCredential
 * interface. The nested auth object supplies the access key, secret and expiry. The nested streams
 * object supplies one stream name per FirehoseStream value, looked up by getStreamName. Every
 * property has a default, so a key missing from the JSON leaves an empty string or, for the
 * expiry, the creation time.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmazonCredentialResponse : AmazonCredential {

    /**
     * Gson builds this class through its no-argument constructor before filling fields, so auth
     * and streams start as default objects even when their JSON keys are absent.
     */
    @SerializedName("auth")
    @Expose
    val auth: AuthResponse = AuthResponse()

    @SerializedName("streams")
    @Expose
    val streams: StreamResponse = StreamResponse()

    override val accessKeyId: String
        get() = auth.accessKeyId

    override val keySecret: String
        get() = auth.secretKey

    /**
     * A new WeplanDate is built from expireTime on each read; with the default expireTime the
     * credential reads as expiring at the moment the response was constructed.
     */
    override val expireDate: WeplanDate
        get() = WeplanDate(auth.expireTime)

    /**
     * The when has no else branch, so it must cover every FirehoseStream value and a newly added
     * value will not compile until it is mapped here. Some properties read differently named JSON
     * keys, for example SimRecord resolves to "simHistory" and Ping to "latency"; an absent key
     * yields an empty string.
     */
    override fun getStreamName(firehoseStream: FirehoseStream): String {
        return when (firehoseStream) {
            FirehoseStream.AppCellTraffic -> streams.appCellTraffic
            FirehoseStream.AppMarketShare -> streams.appMarketShare
            FirehoseStream.AppThroughput -> streams.appThroughput
            FirehoseStream.GlobalThroughput -> streams.globalThroughput
            FirehoseStream.AppUsage -> streams.appUsage
            FirehoseStream.Battery -> streams.batteryUsage
            FirehoseStream.Ping -> streams.ping
            FirehoseStream.CellData -> streams.cellData
            FirehoseStream.HeartBeat -> streams.heartBeat
            FirehoseStream.Call -> streams.call
            FirehoseStream.PhoneCall -> streams.phoneCall
            FirehoseStream.SimRecord -> streams.simRecord
            FirehoseStream.ScanWifi -> streams.scanWifi
            FirehoseStream.LocationGroup -> streams.locationGroup
            FirehoseStream.MobilitySnapshot -> streams.mobility
            FirehoseStream.ScreenUsage -> streams.screenUsage
            FirehoseStream.Indoor -> streams.indoor
            FirehoseStream.ActiveSnapshot -> streams.activeSnapshot
            FirehoseStream.NetworkDevices -> streams.networkDevices
        }
    }

    class AuthResponse {
        @SerializedName("accessKeyId")
        @Expose
        val accessKeyId: String = ""

        @SerializedName("secretKey")
        @Expose
        val secretKey: String = ""

        @SerializedName("expireTime")
        @Expose
        val expireTime: Long = WeplanDateUtils.nowMillis()
    }

    /**
     * Parsing matches the SerializedName values, not the property names, so renaming a property
     * leaves parsing unchanged while editing an annotation value changes which key is read.
     */
    class StreamResponse {
        @SerializedName("appCellTraffic")
        @Expose
        val appCellTraffic: String = ""

        @SerializedName("appMarketShare")
        @Expose
        val appMarketShare: String = ""

        @SerializedName("appThroughput")
        @Expose
        val appThroughput: String = ""

        @SerializedName("globalThroughput")
        @Expose
        val globalThroughput: String = ""

        @SerializedName("appUsage")
        @Expose
        val appUsage: String = ""

        @SerializedName("batteryUsage")
        @Expose
        val batteryUsage: String = ""

        @SerializedName("cellData")
        @Expose
        val cellData: String = ""

        @SerializedName("heartBeat")
        @Expose
        val heartBeat: String = ""

        @SerializedName("simHistory")
        @Expose
        val simRecord: String = ""

        @SerializedName("wifiScan")
        @Expose
        val scanWifi: String = ""

        @SerializedName("location")
        @Expose
        val locationGroup: String = ""

        @SerializedName("voice")
        @Expose
        val call: String = ""

        @SerializedName("phoneCall")
        @Expose
        val phoneCall: String = ""

        @SerializedName("latency")
        @Expose
        val ping: String = ""

        @SerializedName("mobility")
        @Expose
        val mobility: String = ""

        @SerializedName("screenUsage")
        @Expose
        val screenUsage: String = ""

        @SerializedName("indoorOutdoor")
        @Expose
        val indoor: String = ""

        @SerializedName("activeSnapshot")
        @Expose
        val activeSnapshot: String = ""

        @SerializedName("networkDevices")
        @Expose
        val networkDevices: String = ""
    }

}

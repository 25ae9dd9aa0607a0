/*
 * Converts one Wi-Fi scan reading to and from a Gson JSON object. serialize writes ssid and bssid
 * only when they are non-empty and centerFrequency only when it is non-null, and always writes the
 * remaining fields. deserialize wraps the JsonObject in a read-only view instead of copying it. An
 * empty SSID therefore round-trips as a missing key and comes back as an empty string.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.wifi.ChannelWidth
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ScanWifiSerializer: JsonDeserializer<ScanWifiData>, JsonSerializer<ScanWifiData> {
    /**
     * A null src produces an empty JsonObject, not JsonNull.
     */
    override fun serialize(src: ScanWifiData?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement = JsonObject().apply {
        src?.let {

            if (it.SSID.isNotEmpty()) {
                addProperty("ssid", it.SSID)
            }

            if (it.BSSID.isNotEmpty()) {
                addProperty("bssid", it.BSSID)
            }
            addProperty("frequency", it.frequency)

            it.centerFrequency?.let { cf ->
                addProperty("centerFrequency", cf)
            }
            addProperty("rssi", it.rssi)
            // The width is stored as its toString text, and JsonScanWifiData reads it back through
            // ChannelWidth.get on that same string.
            addProperty("channelWidth", it.channelWidth.toString())
            addProperty("elapsedTime", it.elapsedTimeInMillis)
            addProperty("security", it.security)
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ScanWifiData {
        // A null or non-object element fails this cast with an exception instead of producing a
        // default value.
        return JsonScanWifiData(json as JsonObject)
    }

    /**
     * Only ssid and bssid are read once, at construction; every other getter reads the JsonObject
     * again on each access, so a missing required key such as frequency fails only when that
     * property is first read.
     */
    private class JsonScanWifiData(private val json: JsonObject): ScanWifiData {

        private val ssid: String = if (json.has("ssid")) {
            json["ssid"].asString
        } else ""
        private val bssid: String = if (json.has("bssid")) {
            json["bssid"].asString
        } else ""

        override val SSID: String
            get() = ssid
        override val BSSID: String
            get() = bssid
        override val frequency: Int
            get() = json["frequency"].asInt
        override val rssi: Int
            get() = json["rssi"].asInt
        override val security: String
            get() = json["security"].asString
        override val channelWidth: ChannelWidth
            get() = ChannelWidth.get(json["channelWidth"].asString)
        override val centerFrequency: Int?
            get() {
                // This mirrors serialize, which leaves the key out when centerFrequency is null.
                return if (json.has("centerFrequency")) {
                    json["centerFrequency"].asInt
                } else null
            }
        override val elapsedTimeInMillis: Long
            get() = json["elapsedTime"].asLong
    }

    companion object
}

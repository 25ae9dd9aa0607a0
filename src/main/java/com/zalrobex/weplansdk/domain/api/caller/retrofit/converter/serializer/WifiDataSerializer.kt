/*
 * Converts WifiData to JSON and back. Empty text fields are dropped when writing and restored as
 * empty strings when reading, so an object round-trips with the same values.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import java.lang.reflect.Type

/**
 * WifiData as JSON: the network, its signal and speed and its provider; read back the same way.
 * Empty names are left out.
 */
class WifiDataSerializer : JsonSerializer<WifiData>, JsonDeserializer<WifiData> {

    override fun serialize(src: WifiData, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonObject().apply {
            if (src.SSID.isNotEmpty()) addProperty("ssid", src.SSID)
            if (src.BSSID.isNotEmpty()) addProperty("bssid", src.BSSID)
            addProperty("frequency", src.frequency)
            addProperty("linkSpeed", src.linkSpeedInMbps)
            addProperty("rssi", src.rssi)
            addProperty("providerId", src.wifiProviderId)
            if (src.wifiProviderName.isNotEmpty()) addProperty("providerName", src.wifiProviderName)
            if (src.ipRangeStart.isNotEmpty()) addProperty("rangeStart", src.ipRangeStart)
            if (src.ipRangeEnd.isNotEmpty()) addProperty("rangeEnd", src.ipRangeEnd)
            // ip is checked for null only: a null ip gets no key and reads back as null. The other
            // optional text fields are checked for emptiness instead.
            src.ip?.let { addProperty("ip", it) }
        }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): WifiData {
        val o = json.asJsonObject
        // An absent key becomes "", the inverse of the isNotEmpty checks in serialize.
        fun text(key: String) = if (o.has(key)) o[key].asString else ""
        return object : WifiData {
            override val BSSID = text("bssid")
            override val SSID = text("ssid")
            /**
             * The four numeric fields are always written, so they are read without a has check,
             * and JSON lacking one of them throws.
             */
            override val frequency = o["frequency"].asInt
            override val linkSpeedInMbps = o["linkSpeed"].asInt
            override val rssi = o["rssi"].asInt
            override val wifiProviderId = o["providerId"].asInt
            override val wifiProviderName = text("providerName")
            override val ipRangeStart = text("rangeStart")
            override val ipRangeEnd = text("rangeEnd")
            override val ip: String? = if (o.has("ip")) o["ip"].asString else null
        }
    }
}

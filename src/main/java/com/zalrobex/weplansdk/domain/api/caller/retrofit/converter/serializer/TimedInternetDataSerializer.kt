/*
 * Serializes TimedInternetDataReadable by taking the JsonObject that
 * InternetDataReadable.Serializer produces for the same source. It then adds the duration in
 * milliseconds and, when SSID info is present, the Wi-Fi fields. Only serialization is provided.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.internet.model.InternetDataReadable
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetDataReadable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TimedInternetDataSerializer : JsonSerializer<TimedInternetDataReadable> {
    override fun serialize(src: TimedInternetDataReadable,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        val json = InternetDataReadable.Serializer()
            .serialize(src, typeOfSrc, context) as JsonObject

        json.addProperty(Field.DURATION, src.durationInMillis)
        // Without ssidInfo, both wifiSsid and wifiProvider are left out entirely rather than
        // written as null; wifiProvider carries idIpRange.
        src.ssidInfo?.let { ssidInfo ->
            json.addProperty(Field.WIFI_SSID, ssidInfo.wifiSsid)
            json.addProperty(Field.WIFI_PROVIDER, ssidInfo.idIpRange)
        }

        return json
    }

    object Field {
        const val DURATION = "duration"
        const val WIFI_SSID = "wifiSsid"
        const val WIFI_PROVIDER = "wifiProvider"
    }
}

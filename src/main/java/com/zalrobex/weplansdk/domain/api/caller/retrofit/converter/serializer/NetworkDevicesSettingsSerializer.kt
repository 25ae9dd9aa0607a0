/*
 * Converts NetworkDevicesSettings to and from JSON for Gson. It writes a flat object with
 * "timeout" and "minSendTime" and reads it back through the lazily parsed
 * JsonNetworkDevicesSettings.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NetworkDevicesSettingsSerializer : JsonDeserializer<NetworkDevicesSettings?>,
    JsonSerializer<NetworkDevicesSettings?> {

    override fun serialize(src: NetworkDevicesSettings?,
                  typeOfSrc: Type?,
                  context: JsonSerializationContext?): JsonElement? {

        if (src == null) return null

        return JsonObject().apply {
            addProperty("timeout", src.timeout)
            // The delay is stored as "minSendTime", the key JsonNetworkDevicesSettings reads it
            // from, so values survive a round trip.
            addProperty("minSendTime", src.delay)
        }

    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?): NetworkDevicesSettings? {
        // Null input yields null; any other element is cast to JsonObject, so a non-object element
        // throws ClassCastException.
        return json?.let { JsonNetworkDevicesSettings(json as JsonObject) }
    }

    companion object
}

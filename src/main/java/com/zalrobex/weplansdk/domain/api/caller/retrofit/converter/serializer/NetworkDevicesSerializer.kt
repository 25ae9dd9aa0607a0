/*
 * Writes a network-devices snapshot as JSON with the plan relation id, a timestamp and timezone,
 * the Wi-Fi data, the IP, the connected devices with their count, and the optional location and
 * settings. Nested values go through a Gson that is built on each call from ConverterFactory's
 * shared builder. A null snapshot returns null rather than an empty object.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NetworkDevicesSerializer: JsonSerializer<NetworkDevicesSerializable> {

    override fun serialize(
        src: NetworkDevicesSerializable?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let {
            val gsonBuilder = ConverterFactory.gsonBuilder
            val gson = gsonBuilder.create()

            val jsonElement = JsonObject()

            jsonElement.addProperty("idRelationLinePlan", it.idRlp)
            jsonElement.addProperty("timestamp", it.date.millis)
            // The timestamp comes from date itself, while the timezone comes from its
            // toLocalDate() conversion.
            jsonElement.addProperty("timezone", it.date.toLocalDate().timezone)

            it.location?.let { loc ->
                jsonElement.add("location", gson.toJsonTree(loc, LocationReadable::class.java))
            }

            jsonElement.add("wifiData", gson.toJsonTree(it.wifiData, WifiData::class.java))
            jsonElement.addProperty("ip", it.ip)

            // Passing the list's full generic type lets Gson choose adapters from the declared
            // element type, where the raw runtime list class would give it no element type at all.
            jsonElement.add("devices", gson.toJsonTree(it.connectedDeviceList,
                typeTokenOf(it.connectedDeviceList)))
            // Taken from the same list, so the count always equals the number of entries in
            // "devices".
            jsonElement.addProperty("devicesCount", it.connectedDeviceList.size)
            it.settings?.let { settings ->
                jsonElement.add("settings", gson.toJsonTree(settings, NetworkDevicesSettings::class.java))
            }
            jsonElement
        }
    }

    companion object {}
}

// Full generic type of the given value, element types included
private inline fun <reified T> typeTokenOf(@Suppress("UNUSED_PARAMETER") value: T): Type =
    object : TypeToken<T>() {}.type

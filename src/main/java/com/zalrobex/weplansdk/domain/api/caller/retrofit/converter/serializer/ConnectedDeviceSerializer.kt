/*
 * Maps a connected network device to and from a two-key JSON object holding its ip and mac.
 * Serialization copies both values at once. Deserialization returns a JsonConnectedDevice that
 * reads each key only when its property is first used.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.ConnectedDevice
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ConnectedDeviceSerializer : JsonDeserializer<ConnectedDevice?>, JsonSerializer<ConnectedDevice?> {

    companion object {
        private const val IP = "ip"
        private const val MAC = "mac"
    }

    /**
     * A null device serializes to null rather than to an empty object.
     */
    override fun serialize(src: ConnectedDevice?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement?
        = src?.let {
            JsonObject().apply {
                addProperty(IP, it.ip)
                addProperty(MAC, it.macAddress)
            }
        }

    /**
     * A null element yields null, and a non-null element must be a JsonObject or the cast fails.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ConnectedDevice?
        = json?.let { JsonConnectedDevice(json as JsonObject) }

    /**
     * Keeps the JsonObject and parses it lazily, so a missing or non-string ip or mac goes
     * unnoticed until that property is read, and the access fails at that point.
     */
    private class JsonConnectedDevice(json: JsonObject) : ConnectedDevice {

        private val rawIp: String by lazy { json.get(IP).asString }
        private val rawMac: String by lazy { json.get(MAC).asString }

        override val ip: String
            get() = rawIp

        override val macAddress: String
            get() = rawMac
    }

}

/*
 * Converts SensorInfo to and from a flat Gson JsonObject that has one property per field.
 * serialize copies every value at once and writes reportingMode and type as their integer codes.
 * deserialize copies nothing. It wraps the JsonObject in JsonSensorInfo, whose getters look up
 * their key on every read. The returned object therefore stays tied to that JsonObject and
 * reflects any later change to it.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorReportingMode
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SensorInfoSerializer: JsonDeserializer<SensorInfo>, JsonSerializer<SensorInfo>{

    override fun serialize(src: SensorInfo, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        val jsonObject = JsonObject()

        jsonObject.addProperty("fifoMaxEventCount", src.fifoMaxEventCount)
        jsonObject.addProperty("fifoReservedEventCount", src.fifoReservedEventCount)
        jsonObject.addProperty("maxDelay", src.maxDelay)
        jsonObject.addProperty("maximumRange", src.maximumRange)
        jsonObject.addProperty("minDelay", src.minDelay)
        jsonObject.addProperty("name", src.name)
        jsonObject.addProperty("power", src.power)
        // The enum is written as its int code, and JsonSensorInfo maps it back through
        // SensorReportingMode.get, so both directions must use the same code.
        jsonObject.addProperty("reportingMode", src.reportingMode.value)
        jsonObject.addProperty("resolution", src.resolution)
        jsonObject.addProperty("type", src.type.value)
        jsonObject.addProperty("typeName", src.typeName)
        jsonObject.addProperty("vendor", src.vendor)
        jsonObject.addProperty("version", src.version)

        return jsonObject
    }

    /**
     * Null input gives null, and an element that is not an object fails the cast with a
     * ClassCastException. Missing keys are not checked here, only when a getter runs.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SensorInfo? =
        json?.run{ JsonSensorInfo(this as JsonObject) }

    /**
     * Each getter parses on demand, so a key that is absent from the JSON throws when that
     * property is first read rather than during deserialize.
     */
    private class JsonSensorInfo(private val json: JsonObject): SensorInfo{
        override val fifoMaxEventCount: Int
            get() = json.get("fifoMaxEventCount").asInt
        override val fifoReservedEventCount: Int
            get() = json.get("fifoReservedEventCount").asInt
        override val maxDelay: Int
            get() = json.get("maxDelay").asInt
        override val maximumRange: Float
            get() = json.get("maximumRange").asFloat
        override val minDelay: Int
            get() = json.get("minDelay").asInt
        override val name: String
            get() = json.get("name").asString
        override val power: Float
            get() = json.get("power").asFloat
        override val reportingMode: SensorReportingMode
            get() = SensorReportingMode.get(json.get("reportingMode").asInt)
        override val resolution: Float
            get() = json.get("resolution").asFloat
        override val type: SensorType
            get() = SensorType.get(json.get("type").asInt)
        override val typeName: String
            get() = json.get("typeName").asString
        override val vendor: String
            get() = json.get("vendor").asString
        override val version: Int
            get() = json.get("version").asInt
    }

    companion object

}

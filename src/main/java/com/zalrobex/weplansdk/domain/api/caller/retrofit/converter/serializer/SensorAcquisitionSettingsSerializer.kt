/*
 * Converts SensorAcquisitionSettings to and from JSON that holds wait and lock times in
 * milliseconds plus a list of sensor type names. The list is written through a shared, lazily
 * built Gson instance. On reading, a private implementation parses all three keys in its
 * constructor.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class SensorAcquisitionSettingsSerializer : JsonDeserializer<SensorAcquisitionSettings>,
    JsonSerializer<SensorAcquisitionSettings> {

    /**
     * A null source gives a null element.
     */
    override fun serialize(src: SensorAcquisitionSettings?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement?
         = src?.let {
            JsonObject().apply {
               addProperty("waitTime", it.waitTimeInMillis)
               addProperty("lockTime", it.lockTimeInMillis)

                // The explicit TypeToken tells Gson the element type, so the list comes out as a
                // JSON array of strings.
                add("sensorTypeList", gson.toJsonTree(
                    it.sensorTypeList,
                    object : TypeToken<List<String>>() {}.type
                ))
            }
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): SensorAcquisitionSettings?
        = json?.let {
            // The input must be a JSON object, or the cast throws.
            SensorAcquisitionSettingsDeserialized(it as JsonObject)
        }

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        }
    }

    private class SensorAcquisitionSettingsDeserialized(json: JsonObject) : SensorAcquisitionSettings {

        /**
         * All three keys are required: if a key is missing, get() returns null and the conversion
         * that follows throws. This key must also hold an array.
         */
        private val sensorTypeListJsonArray = json.get("sensorTypeList").asJsonArray

        /**
         * Property initializers run in declaration order, so the array above is set before this
         * map reads it. Each element must be a JSON string, so ["a","b"] becomes listOf("a","b").
         */
        private val sensorTypes = sensorTypeListJsonArray.map { jsonElement ->
            jsonElement.asString
        }

        override val sensorTypeList: List<String>
            get() = sensorTypes

        override val waitTimeInMillis: Long = json.get("waitTime").asLong

        override val lockTimeInMillis: Long = json.get("lockTime").asLong
    }
}

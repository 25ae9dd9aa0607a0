/*
 * Converts SensorEventInfo to and from JSON that holds the event date as a timestamp and a
 * timezone, the elapsed time, accuracy, a nested sensor object and an array of float values. A
 * lazily built Gson instance in the companion object passes SensorInfo to SensorInfoSerializer
 * through a type-hierarchy adapter. The same instance is used both when writing and when the
 * deserialized implementation parses the sensor and the values. Serializing needs a non-null
 * source, while deserializing a null element returns null.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorInfo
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

/**
 * Serializes and deserializes (using Gson).
 *
 * Serializes:
 * {
 *     "timestamp": 1580913498597,
 *     "timezone": "UTC",
 *     "accuracy": 3,
 *     "elapsedTime": 95496669,
 *     "sensor": { ... },
 *     "values": [
 *        3419.000000
 *     ]
 * }
 * */
internal class SensorEventInfoSerializer : JsonDeserializer<SensorEventInfo>,
    JsonSerializer<SensorEventInfo> {

    override fun serialize(
        src: SensorEventInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            // The date is converted once, and both the timestamp and the timezone come from that
            // one result.
            val date = src.date.toLocalDate()
            addProperty("timestamp", date.millis)
            addProperty("timezone", date.timezone)
            addProperty("elapsedTime", src.elapsedTimeInMillis)
            addProperty("accuracy", src.accuracy)

            // Giving SensorInfo::class.java as the type routes the nested object through the
            // hierarchy adapter registered below, whatever concrete SensorInfo class the event
            // holds.
            add("sensor", gson.toJsonTree(
                src.sensorInfo,
                SensorInfo::class.java
            ))

            // If converting the values throws, the event is still written, with an empty "values"
            // array, instead of failing the whole serialization.
            try {
                add("values", gson.toJsonTree(
                    src.values,
                    object : TypeToken<List<Float>>() {}.type
                ))
            } catch (ex: Exception) {
                add("values", gson.toJsonTree(
                    ArrayList<Float>(),
                    object : TypeToken<List<Float>>() {}.type
                ))
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SensorEventInfo? {
        return json?.let {
            // The input must be a JSON object, or the cast throws.
            SensorEventInfoDeserialized(it as JsonObject)
        }
    }

    companion object {
        private val gson: Gson by lazy {
            // The hierarchy registration sends SensorInfo and every subtype of it to
            // SensorInfoSerializer instead of converting them field by field through reflection.
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(SensorInfo::class.java, SensorInfoSerializer())
                .create()
        }
    }

    /**
     * The class is internal rather than private, so other code in the module can build an event
     * directly from a JSON object. Every field except date is parsed in the constructor, and each
     * key used here is required.
     */
    internal class SensorEventInfoDeserialized(json: JsonObject) : SensorEventInfo {

        private val timestampInMillis = json["timestamp"].asLong
        private val timezone = json["timezone"].asString

        /**
         * Each read builds a new WeplanDate from the stored millis and timezone, for example
         * 1580913498597 and "UTC" from the sample above.
         */
        override val date: WeplanDate
            get() = WeplanDate(timestampInMillis, timezone)

        override val accuracy: Int = json["accuracy"].asInt

        // Null is only rejected when the sensor info is read
        private val sensorInfoValue = gson.fromJson(json.getAsJsonObject("sensor"), SensorInfo::class.java)

        override val sensorInfo: SensorInfo
            get() = sensorInfoValue

        /**
         * The explicit TypeToken makes Gson produce floats, so [3419.0] becomes a one-element
         * List<Float>.
         */
        override val values: List<Float> = gson.fromJson(json.getAsJsonArray("values"), object : TypeToken<List<Float>>() {}.type)

        override val elapsedTimeInMillis: Long = json["elapsedTime"].asLong

    }
}

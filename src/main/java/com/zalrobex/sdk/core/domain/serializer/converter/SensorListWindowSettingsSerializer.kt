/*
 * Converts sensor window settings to and from Gson JSON trees, with the six settings stored under
 * fixed keys. `deserialize` does not copy the fields. It wraps the JSON object in
 * `JsonWindowSettings`, and each getter reads its key on first use and falls back to
 * `SensorListWindowSettings.Defaults` when the key is absent. `serialize` writes the same keys
 * back, with sensor types stored as their string values.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.SensorListWindowSettings
import com.zalrobex.weplansdk.SensorType
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorListWindowSettingsSerializer : ItemSerializer<SensorListWindowSettings> {

    companion object {
        /**
         * One Gson instance is built on first use and shared by every wrapper and by `serialize`.
         */
        private val gsonLazy = lazy { GsonBuilder().create() }
        /**
         * The token keeps the generic `List<String>` type, so Gson can read and write the sensor
         * type array in both directions.
         */
        private val sensorTypeListType: Type = object : TypeToken<List<String>>() {}.type

        private fun getGson(): Gson = gsonLazy.value
    }

    /**
     * Each property is a lazy value, so a key is parsed once, on its first getter call, and the
     * cached result is returned after that.
     */
    class JsonWindowSettings(json: JsonObject) : SensorListWindowSettings {
        private val windowDuration = lazy {
            // When the key is absent, `get` returns null, so the Elvis operator falls through to
            // the default.
            json.get("windowDurationSeconds")?.asInt
                ?: SensorListWindowSettings.Defaults.windowDurationSeconds
        }

        private val sensorDelay = lazy {
            json.get("sensorDelay")?.asInt
                ?: SensorListWindowSettings.Defaults.sensorDelay
        }

        private val sensorTypes = lazy {
            // A missing array makes `getAsJsonArray` return null, Gson then returns null, and the
            // default list is used instead of mapping.
            getGson()
                .fromJson<List<String>>(
                    json.getAsJsonArray("sensorTypeList"),
                    sensorTypeListType
                )?.map {
                    SensorType.fromValue(it)
                }
                ?: SensorListWindowSettings.Defaults.sensorTypeList
        }

        private val strictStill = lazy {
            json.get("percentileStrictStill")?.asDouble
                ?: SensorListWindowSettings.Defaults.percentileStrictStill
        }

        private val softStill = lazy {
            json.get("percentileSoftStill")?.asDouble
                ?: SensorListWindowSettings.Defaults.percentileSoftStill
        }

        private val walking = lazy {
            json.get("percentileWalking")?.asDouble
                ?: SensorListWindowSettings.Defaults.percentileWalking
        }

        override fun getWindowDurationSeconds(): Int = windowDuration.value

        override fun getSensorDelay(): Int = sensorDelay.value

        override fun getSensorTypeList(): List<SensorType> = sensorTypes.value

        override fun getPercentileStrictStill(): Double = strictStill.value

        override fun getPercentileSoftStill(): Double = softStill.value

        override fun getPercentileWalking(): Double = walking.value
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SensorListWindowSettings? {
        return json?.let {
            // Any element that is not a JSON object, such as an array, makes this cast throw.
            JsonWindowSettings(json as JsonObject)
        }
    }

    override fun serialize(
        src: SensorListWindowSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null source yields a null tree rather than an empty object.
        return src?.let {
            JsonObject().apply {
                addProperty("windowDurationSeconds", it.windowDurationSeconds)
                addProperty("sensorDelay", it.sensorDelay)
                add(
                    "sensorTypeList",
                    getGson().toJsonTree(
                        it.sensorTypeList.map { sensorType -> sensorType.getValue() },
                        sensorTypeListType
                    )
                )
                addProperty("percentileStrictStill", it.percentileStrictStill)
                addProperty("percentileSoftStill", it.percentileSoftStill)
                addProperty("percentileWalking", it.percentileWalking)
            }
        }
    }
}

/*
 * Converts ScreenUsageInfo to and from a flat Gson JSON object that holds a screen-state integer
 * and two optional elapsed-time longs. Serializing reads the interface's properties directly.
 * Deserializing wraps the object in a private implementation that parses every field in its
 * constructor, so bad input fails when deserialize runs and not on a later property read.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ScreenUsageInfoSerializer : JsonDeserializer<ScreenUsageInfo>,
    JsonSerializer<ScreenUsageInfo> {

    /**
     * A null source gives a null element instead of an empty object.
     */
    override fun serialize(src: ScreenUsageInfo?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement?
         = src?.let {
            JsonObject().apply {
                // The state is stored as its numeric value, and ScreenState.get turns that number
                // back into a state on the read side.
                addProperty("screenState", it.screenState.value)
                // The JSON keys differ from the property names, and they must match the keys that
                // ScreenUsageInfoDeserialized reads below.
                addProperty("screenOnElapsedTime", it.elapsedTimeFromScreenOnInMillis)
                addProperty("screenOffElapsedTime", it.elapsedTimeFromScreenOffInMillis)
            }
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): ScreenUsageInfo?
        = json?.let {
            // The input must be a JSON object, because any other element makes this cast throw
            // ClassCastException.
            ScreenUsageInfoDeserialized(it as JsonObject)
        }

    companion object {

    }

    private class ScreenUsageInfoDeserialized(jsonObject: JsonObject): ScreenUsageInfo {

        /**
         * screenState is required: there is no has() check here, so a missing key fails while the
         * object is built.
         */
        override val screenState: ScreenState = ScreenState.get(jsonObject.get("screenState").asInt)

        /**
         * A missing key leaves the value null, so {"screenState":1} yields null for both elapsed
         * times.
         */
        private val screenOnElapsedTimeInMillis = if (jsonObject.has("screenOnElapsedTime")) {
            jsonObject.get("screenOnElapsedTime").asLong
        } else null

        private val screenOffElapsedTimeInMillis = if (jsonObject.has("screenOffElapsedTime")) {
            jsonObject.get("screenOffElapsedTime").asLong
        } else null

        override val elapsedTimeFromScreenOnInMillis: Long?
            get() = screenOnElapsedTimeInMillis

        override val elapsedTimeFromScreenOffInMillis: Long?
            get() = screenOffElapsedTimeInMillis
    }
}

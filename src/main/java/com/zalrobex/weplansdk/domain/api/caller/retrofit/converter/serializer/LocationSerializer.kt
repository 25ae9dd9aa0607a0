/*
 * Maps a location reading to a Gson object and back. serialize always writes latitude, longitude
 * and elapsed time, and adds timestamp, altitude, speed and accuracy only when the source provides
 * them. deserialize wraps the object in JsonLocation, which reads every field once at
 * construction. Because JsonLocation sets each has* flag from whether its key is present, the
 * optional fields keep their availability across a round trip.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationSerializer : JsonDeserializer<LocationReadable>,
    JsonSerializer<LocationReadable> {

    // Convert Object to Json
    override fun serialize(src: LocationReadable, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        json.addProperty(LATITUDE, src.latitude)
        json.addProperty(LONGITUDE, src.longitude)
        json.addProperty(ELAPSED_TIME, src.elapsedTimeInMillis)
        // A null date leaves the timestamp key out, and JsonLocation turns that back into a null
        // date.
        src.date?.let { json.addProperty(TIMESTAMP, it.millis) }

        if (src.hasAltitude()) {
            json.addProperty(ALTITUDE, src.altitude)
        }
        if (src.hasSpeed()) {
            json.addProperty(SPEED, src.speedInMetersPerSecond)
        }
        if (src.hasAccuracy()) {
            json.addProperty(ACCURACY, src.accuracy)
        }
        return json
    }

    // Convert JsonElement to Java Object
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocationReadable {
        return JsonLocation(json as JsonObject)
    }

    /**
     * Missing required keys fall back to zero: {"latitude":40.4,"elapsedTime":1200} yields
     * longitude 0.0, hasAltitude() false with altitude 0.0, and a null date.
     */
    private class JsonLocation(jsonObject: JsonObject) : LocationReadable {
        override val latitude: Double = jsonObject[LATITUDE]?.asDouble ?: 0.0
        override val longitude: Double = jsonObject[LONGITUDE]?.asDouble ?: 0.0

        /**
         * Whether the key is present, not its value, decides availability, so a stored altitude of
         * 0.0 still counts as available.
         */
        private val altitudeAvailable = jsonObject.has(ALTITUDE)
        override val altitude: Double = if (altitudeAvailable) {
            jsonObject[ALTITUDE]?.asDouble ?: 0.0
        } else 0.0
        override fun hasAltitude(): Boolean {
            return altitudeAvailable
        }

        private val speedAvailable = jsonObject.has(SPEED)
        override val speedInMetersPerSecond: Float = if (speedAvailable) {
            jsonObject[SPEED]?.asFloat ?: 0f
        } else 0f
        override fun hasSpeed(): Boolean {
            return speedAvailable
        }

        private val accuracyAvailable = jsonObject.has(ACCURACY)
        override val accuracy: Float = if (accuracyAvailable) {
            jsonObject[ACCURACY]?.asFloat ?: 0f
        } else 0f
        override fun hasAccuracy(): Boolean {
            return accuracyAvailable
        }

        override val elapsedTimeInMillis: Long = jsonObject[ELAPSED_TIME]?.asLong ?: 0L

        private val timestamp = jsonObject[TIMESTAMP]?.asLong
        /**
         * Builds a new WeplanDate from the stored millis on each access, and is null when the
         * timestamp key was absent.
         */
        override val date: WeplanDate?
            get() = timestamp?.let { WeplanDate(it) }
    }

    companion object {
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val ALTITUDE = "altitude"
        const val SPEED = "speed"
        const val ACCURACY = "accuracy"
        const val ELAPSED_TIME = "elapsedTime"
        const val TIMESTAMP = "timestamp"
    }
}

package com.zalrobex.utils.location.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import java.lang.reflect.Type

/**
 * Writes and reads WeplanLocationSettings as a flat JSON object; the priority as its code.
 */
class WeplanLocationSettingsSerializer : JsonSerializer<WeplanLocationSettings>, JsonDeserializer<WeplanLocationSettings> {

    override fun serialize(src: WeplanLocationSettings, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty(PRIORITY, src.priority.value)
            addProperty(MIN_INTERVAL, src.minIntervalInMillis)
            addProperty(INTERVAL, src.intervalInMillis)
            addProperty(MAX_WAIT_TIME, src.maxWaitTime)
            addProperty(EXPIRATION_DURATION, src.expirationDurationInMillis)
            addProperty(MAX_EVENTS, src.maxEvents)
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WeplanLocationSettings {
        val jsonObject = json.asJsonObject
        return object : WeplanLocationSettings {
            override val priority = WeplanLocationSettings.LocationPriority[jsonObject.get(PRIORITY).asInt]
            override val minIntervalInMillis = jsonObject.get(MIN_INTERVAL).asLong
            override val intervalInMillis = jsonObject.get(INTERVAL).asLong
            override val maxWaitTime = jsonObject.get(MAX_WAIT_TIME).asLong
            override val expirationDurationInMillis = jsonObject.get(EXPIRATION_DURATION).asLong
            override val maxEvents = jsonObject.get(MAX_EVENTS).asInt
        }
    }

    private companion object {
        const val PRIORITY = "priority"
        const val MIN_INTERVAL = "minInterval"
        const val INTERVAL = "interval"
        const val MAX_WAIT_TIME = "maxWaitTime"
        const val EXPIRATION_DURATION = "expirationDuration"
        const val MAX_EVENTS = "maxEvents"
    }
}

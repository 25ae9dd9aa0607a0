/*
 * Converts BatteryInfo to and from JSON for Gson, storing each enum-like value as its integer
 * value and reading it back through the matching get lookup. Serialization writes five properties
 * under the companion's keys. Deserialization wraps the incoming object in a private BatteryInfo
 * that reads all of its properties at construction, so both directions must keep using the same
 * key constants.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryHealth
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryPluggedStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BatteryInfoSerializer : JsonDeserializer<BatteryInfo>, JsonSerializer<BatteryInfo> {

    /**
     * These keys are shared by serialize and JsonBatteryInfo, so renaming one changes the wire
     * format in both directions.
     */
    companion object {
        private const val STATUS_FIELD = "status"
        private const val TEMPERATURE_RAW_FIELD = "temperatureRaw"
        private const val HEALTH_FIELD = "health"
        private const val PLUGGED_STATUS_FIELD = "pluggedStatus"
        private const val BATTERY_PERCENTAGE_FIELD = "percentage"
    }

    override fun serialize(src: BatteryInfo, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()

        jsonObject.addProperty(STATUS_FIELD, src.status.value)
        jsonObject.addProperty(TEMPERATURE_RAW_FIELD, src.rawTemperature)
        jsonObject.addProperty(HEALTH_FIELD, src.health.value)
        jsonObject.addProperty(PLUGGED_STATUS_FIELD, src.pluggedStatus.value)
        jsonObject.addProperty(BATTERY_PERCENTAGE_FIELD, src.percentage)

        return jsonObject
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BatteryInfo {
        // The cast throws if json is null or is not a JSON object, so a payload such as an array
        // or a primitive fails here.
        return JsonBatteryInfo(json as JsonObject)
    }

    /**
     * Every value is read eagerly when the object is created, so a missing key or a non-numeric
     * value throws during deserialize rather than on later property access.
     */
    private class JsonBatteryInfo(json: JsonObject): BatteryInfo {

        override val status: BatteryStatus = BatteryStatus.get(json[STATUS_FIELD].asInt)
        override val rawTemperature: Int = json[TEMPERATURE_RAW_FIELD].asInt
        override val percentage: Float = json[BATTERY_PERCENTAGE_FIELD].asFloat
        override val health: BatteryHealth = BatteryHealth.get(json[HEALTH_FIELD].asInt)
        override val pluggedStatus: BatteryPluggedStatus = BatteryPluggedStatus.get(json[PLUGGED_STATUS_FIELD].asInt)

    }
}

/*
 * Turns a BatteryStatusSerializable summary into a flat JSON object for Gson, writing the
 * line-plan id, battery levels, per-state durations, granularity, and the date split into millis
 * and timezone. Optional cell data for each charging state is nested only when present. That cell
 * data is serialized through a separate Gson instance, built lazily from
 * ConverterFactory.gsonBuilder the first time it is needed. Only serialization is supported; no
 * deserializer is provided for this type.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BatteryStatusSerializer: JsonSerializer<BatteryStatusSerializable> {

    /**
     * These are the output keys; DATETIME maps to the key timestamp, not datetime.
     */
    object Field {
        val ID_RELATION_LINE_PLAN = "idRelationLinePlan"
        val MIN_BATTERY = "minBattery"
        val MAX_BATTERY = "maxBattery"
        val BATTERY_START = "batteryStart"
        val BATTERY_END = "batteryEnd"
        val CHARGING_TIME = "chargingTime"
        val FULL_TIME = "fullTime"
        val DISCHARGING_TIME = "dischargingTime"
        val NOT_CHARGING_TIME = "notChargingTime"
        val GRANULARITY = "granularity"
        val DATETIME = "timestamp"
        val TIMEZONE = "timezone"
        val CELL_CHARGING = "cellCharging"
        val CELL_FULL = "cellFull"
        val CELL_DISCHARGING = "cellDischarging"
        val CELL_NOT_CHARGING = "cellNotCharging"
    }

    override fun serialize(src: BatteryStatusSerializable,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()

        with(src) {

            jsonObject.addProperty(Field.ID_RELATION_LINE_PLAN, relationLinePlanId)

            jsonObject.addProperty(Field.MIN_BATTERY, minBatteryPercentageLevel)
            jsonObject.addProperty(Field.MAX_BATTERY, maxBatteryPercentageLevel)
            jsonObject.addProperty(Field.BATTERY_START, this.batteryStartPercentageLevel)
            jsonObject.addProperty(Field.BATTERY_END, this.batteryEndPercentageLevel)

            // The four millisecond durations go through the addGreaterThanZeroProperty helper from
            // utils, while the levels above and the granularity below are written with plain
            // addProperty.
            jsonObject.addGreaterThanZeroProperty(Field.CHARGING_TIME, this.chargingTimeInMillis)
            jsonObject.addGreaterThanZeroProperty(Field.FULL_TIME, this.fullTimeInMillis)
            jsonObject.addGreaterThanZeroProperty(Field.DISCHARGING_TIME, this.dischargingTimeInMillis)
            jsonObject.addGreaterThanZeroProperty(Field.NOT_CHARGING_TIME, this.notChargingTimeInMillis)

            jsonObject.addProperty(Field.GRANULARITY, this.granularity)
            // The date is flattened into two sibling properties, date.millis under timestamp and
            // date.timezone under timezone, rather than a nested object.
            jsonObject.addProperty(Field.DATETIME, date.millis)
            jsonObject.addProperty(Field.TIMEZONE, date.timezone)


            // Each cell snapshot is left out entirely when null. Passing
            // CellDataReadable::class.java makes Gson choose the adapter for that declared type
            // rather than for the runtime class.
            cellCharging?.let {
                jsonObject.add(Field.CELL_CHARGING, serializer.toJsonTree(it, CellDataReadable::class.java))
            }

            cellFull?.let {
                jsonObject.add(Field.CELL_FULL, serializer.toJsonTree(it, CellDataReadable::class.java))
            }

            cellDischarging?.let {
                jsonObject.add(Field.CELL_DISCHARGING, serializer.toJsonTree(it, CellDataReadable::class.java))
            }

            cellNotCharging?.let {
                jsonObject.add(Field.CELL_NOT_CHARGING, serializer.toJsonTree(it, CellDataReadable::class.java))
            }
        }

        return jsonObject
    }

    /**
     * Built once per serializer instance, only when the first non-null cell is written; the
     * context passed to serialize is not used for the nested cells.
     */
    private val serializer: Gson by lazy { ConverterFactory.gsonBuilder.create() }

}

/*
 * Writes a LocationGroupSerializable into a single JSON object and implements only the serializing
 * direction. Dates become epoch-millisecond numbers, and mobility becomes its readable name. The
 * location and the Wi-Fi scan list are handed to a shared Gson with adapters for location, scan
 * and Wi-Fi types.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

internal class LocationGroupCompleteSerializer:
    JsonSerializer<LocationGroupSerializable> {

    override fun serialize(
        src: LocationGroupSerializable?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null source yields an empty object rather than JSON null.
        return JsonObject().apply {
            src?.let { data ->
                addProperty("idRelationLinePlan", data.idRelationLinePlan)
                addProperty("timestampStart", data.dateStart.millis)
                // Only the sample time goes through toLocalDate, and the timezone of that
                // converted date is written next to it. Start and end use their millis directly.
                data.dateSample.toLocalDate().apply {
                    addProperty("timestampSample", this.millis)
                    addProperty("timezone", this.timezone)
                }
                addProperty("timestampEnd", data.dateEnd.millis)
                addProperty("duration", data.durationInMillis)
                add("location", serializer.toJsonTree(
                    data.location,
                    LocationReadable::class.java
                ))
                addProperty("count", data.eventCount)
                addProperty("limit", data.limitInMeters)
                // Converting the list to an array and passing a TypeToken gives Gson the element
                // type ScanWifiData, so each entry goes through the registered ScanWifiSerializer.
                data.scanWifiList.toTypedArray().apply {
                    add("wifiScanList", serializer.toJsonTree(
                        this,
                        object : TypeToken<Array<ScanWifiData>>() {}.type
                    ))
                }
                addProperty("mobility", data.mobilityStatus.readableName)
            }
        }
    }

    companion object {
        private val serializer: Gson by lazy {
            // Reflective fields without @Expose are skipped, so any type serialized without a
            // registered adapter writes only its annotated fields.
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .create()
        }
    }
}

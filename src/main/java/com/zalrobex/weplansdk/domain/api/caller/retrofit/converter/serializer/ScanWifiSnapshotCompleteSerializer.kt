/*
 * Builds the outgoing JSON for a complete scan snapshot and does no deserialization. Besides the
 * snapshot's scalar fields, it writes the date as local millis plus timezone and nests the scan
 * list, optional Wi-Fi data and optional location. The nested values go through one Gson that all
 * instances share, built on first use, whose hierarchy adapters send each nested type to its own
 * serializer.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScanWifiSnapshotCompleteSerializer : JsonSerializer<ScanWifiSnapshotComplete> {
    override fun serialize(
        src: ScanWifiSnapshotComplete?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        return JsonObject().apply {
            // A null src leaves the object empty.
            src?.let {
                addProperty("idRelationLinePlan", it.idRlp)
                val localDate = it.date.toLocalDate()
                addProperty("timestamp", localDate.millis)
                addProperty("timezone", localDate.timezone)

                // The explicit Array<ScanWifiData> type token makes Gson pick the ScanWifiData
                // hierarchy adapter for each element, so every entry is written by
                // ScanWifiSerializer.
                add("wifiScanList", getSerializer().toJsonTree(it.scanWifiList.toTypedArray(), object : TypeToken<Array<ScanWifiData>>() {}.type))
                // Missing Wi-Fi data or location leaves the key out rather than writing null.
                it.wifiData?.let { wd ->
                    add("wifiData", getSerializer().toJsonTree(wd, WifiData::class.java))
                }

                it.location?.let { loc ->
                    add("location", getSerializer().toJsonTree(loc, LocationReadable::class.java))
                }

                addProperty("mobilityStatus", it.mobilityStatus.readableName)
                addProperty("totalWifiCount", it.totalWifiCount)
            }
        }

    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
         * Gson.
         */
        private val serializerLazy = lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .create()
        }

        private fun getSerializer(): Gson {
            return serializerLazy.value
        }
    }
}

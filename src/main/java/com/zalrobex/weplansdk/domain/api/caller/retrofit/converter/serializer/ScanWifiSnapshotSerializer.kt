/*
 * Converts a scan Wi-Fi snapshot to and from JSON. serialize writes the same layout as the
 * complete-snapshot serializer but without the relation id. deserialize parses every field eagerly
 * in the JsonScanWifiSnapshot constructor, using this instance's Gson whose hierarchy adapters
 * route nested Wi-Fi data, location and scan entries through their own deserializers. Because
 * parsing happens at construction, a missing required key fails during deserialize rather than on
 * later property access, unlike ScanWifiSerializer's lazy view.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.utils.date.WeplanDate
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

class ScanWifiSnapshotSerializer : JsonDeserializer<ScanWifiSnapshot>, JsonSerializer<ScanWifiSnapshot> {

    /**
     * Each serializer instance builds its own Gson on first use, and deserialize hands it to every
     * snapshot it creates.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
            .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
            .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
            .create()
    }

    private val serializer: Gson by gsonLazy


    override fun serialize(src: ScanWifiSnapshot?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement = JsonObject().apply {
        src?.let {
            val localDate = it.date.toLocalDate()
            addProperty("timestamp", localDate.millis)
            addProperty("timezone", localDate.timezone)
            add("wifiScanList", serializer.toJsonTree(it.scanWifiList.toTypedArray(), object : TypeToken<Array<ScanWifiData>>() {}.type))
            it.wifiData?.let { wd ->
                add("wifiData", serializer.toJsonTree(wd, WifiData::class.java))
            }
            it.location?.let { loc ->
                add("location", serializer.toJsonTree(loc, LocationReadable::class.java))
            }
            addProperty("mobilityStatus", it.mobilityStatus.readableName)
            addProperty("totalWifiCount", it.totalWifiCount)
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ScanWifiSnapshot {
        // A null or non-object element fails this cast with an exception.
        return JsonScanWifiSnapshot(json as JsonObject, serializer)
    }

    private class JsonScanWifiSnapshot(json: JsonObject, gson: Gson): ScanWifiSnapshot {

        /**
         * timestamp and timezone are required: a missing key makes get return null, and the
         * following call then throws.
         */
        override val date: WeplanDate = WeplanDate(json.get("timestamp").asLong, json["timezone"].asString)

        override val wifiData: WifiData?

        init {
            // Absent wifiData yields null, matching serialize, which omits the key when there is
            // no Wi-Fi data.
            wifiData = if (json.has("wifiData")) {
                gson.fromJson(json.getAsJsonObject("wifiData"), WifiData::class.java)
            } else null
        }

        override val location: LocationReadable? = if (json.has("location")) {
            gson.fromJson(json.getAsJsonObject("location"), LocationReadable::class.java)
        } else null

        /**
         * wifiScanList is required; each element is turned back into a ScanWifiData by the
         * registered ScanWifiSerializer.
         */
        override val scanWifiList: List<ScanWifiData> = gson.fromJson(json.getAsJsonArray("wifiScanList"), object : TypeToken<List<ScanWifiData>>() {}.type)

        /**
         * Older or partial payloads without mobilityStatus fall back to UNKNOWN.
         */
        override val mobilityStatus: MobilityStatus = if (json.has("mobilityStatus")) {
            MobilityStatus.get(json.get("mobilityStatus").asString)
        } else MobilityStatus.UNKNOWN

        /**
         * The fallback relies on scanWifiList being initialized above; if that declaration were
         * moved below, it would still be null here. For example, three scan entries and no
         * totalWifiCount key gives a count of 3.
         */
        override val totalWifiCount: Int = if (json.has("totalWifiCount")) {
            json.get("totalWifiCount").asInt
        } else scanWifiList.size

    }

    companion object
}

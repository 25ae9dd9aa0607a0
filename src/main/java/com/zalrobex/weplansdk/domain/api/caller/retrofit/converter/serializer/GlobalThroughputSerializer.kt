/*
 * Turns a global throughput record into a flat JSON object, copying scalar fields directly and
 * passing nested objects (cell data, wifi data, settings, session stats) to one shared Gson built
 * from ConverterFactory's builder. Nested cell data, wifi data and session stats are left out of
 * the output when null, while settings is always written. The record's date is split into two
 * properties, epoch millis and timezone.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GlobalThroughputSerializer : JsonSerializer<GlobalThroughputSerializable> {

    /**
     * A null src yields an empty JSON object, not JsonNull.
     */
    override fun serialize(src: GlobalThroughputSerializable?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        val json = JsonObject()

        src?.let {
            json.addProperty("idRelationLinePlan", it.idRlp)
            it.cellData?.let {
                json.add("cellData", serializer.toJsonTree(it, CellDataReadable::class.java))
            }
            it.wifiData?.let {
                // Wifi data is serialized from the value returned by toAnonymousWifiData(), not
                // from wifiData itself, under the declared WifiData type.
                json.add("wifiData", serializer.toJsonTree(it.toAnonymousWifiData(), WifiData::class.java))
            }
            json.add("settings", serializer.toJsonTree(it.settings, ThroughputSettings::class.java))
            json.addProperty("bytes", it.bytes)
            json.addProperty("duration", it.durationInMillis)
            json.addProperty("type", it.type.value)

            json.addProperty("networkType", it.network.type)
            json.addProperty("connectionType", it.connection.type)

            val date: WeplanDate = it.date
            json.addProperty("timestamp", date.millis)
            json.addProperty("timezone", date.timezone)
            it.sessionStats?.let {
                json.add("sessionStats", serializer.toJsonTree(it, ThroughputSessionStats::class.java))
            }
            json.addProperty("mobility", it.mobilityStatus.readableName)
            json.addProperty("foregroundApp", it.foregroundPackageName)
        }

        return json
    }

    companion object {
        /**
         * Built lazily on first use and shared by all instances. Kotlin's default lazy is
         * synchronized, so concurrent first calls still create a single Gson.
         */
        private val serializer: Gson by lazy { ConverterFactory.gsonBuilder.create() }
    }
}

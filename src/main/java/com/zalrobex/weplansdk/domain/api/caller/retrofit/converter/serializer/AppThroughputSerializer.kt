/*
 * Writes an app throughput measurement as a flat JSON object for upload. Its nested cell data,
 * Wi-Fi data and session stats are handed to a Gson built from ConverterFactory's builder, so
 * those parts use their own registered serializers.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats
import java.lang.reflect.Type

/**
 * The upload form of an app throughput, with the same keys as the global throughput's where they
 * mean the same.
 */
class AppThroughputSerializer : JsonSerializer<AppThroughputSerializable> {

    override fun serialize(src: AppThroughputSerializable?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val json = JsonObject()
        // A null src yields an empty object rather than JSON null. The optional parts cellData,
        // wifiData and sessionStats are left out when they are absent.
        src?.let {
            json.addProperty("idRelationLinePlan", it.getIdRelationLinePlan())
            it.getCellData()?.let { cell -> json.add("cellData", serializer.toJsonTree(cell, CellDataReadable::class.java)) }
            // Only the toAnonymousWifiData() form of the network is written, and it is serialized
            // as WifiData so that WifiDataSerializer handles it.
            it.getWifiData()?.let { wifi -> json.add("wifiData", serializer.toJsonTree(wifi.toAnonymousWifiData(), WifiData::class.java)) }
            json.addProperty("appName", it.getAppName())
            json.addProperty("appPackage", it.getAppPackage())
            json.addProperty("bytesIn", it.getBytesIn())
            json.addProperty("bytesOut", it.getBytesOut())
            json.addProperty("duration", it.getDurationInMillis())
            json.addProperty("networkType", it.getNetwork().type)
            json.addProperty("connectionType", it.getConnection().type)
            json.addProperty("timestamp", it.getDate().millis)
            json.addProperty("timezone", it.getDate().timezone)
            json.addProperty("idIpRange", it.getIdIpRange())
            json.addProperty("providerIpRange", it.getProviderIpRange())
            json.addProperty("hasUsageStats", it.hasUsageStatsPermission())
            it.getSessionStats()?.let { stats -> json.add("sessionStats", serializer.toJsonTree(stats, ThroughputSessionStats::class.java)) }
            json.addProperty("mobility", it.getMobilityStatus().readableName)
        }
        return json
    }

    companion object {
        /**
         * Lazy, so the Gson is built on the first serialize call and not while ConverterFactory's
         * getter is still constructing this serializer. All instances of this class share it.
         */
        private val serializer: Gson by lazy { ConverterFactory.gsonBuilder.create() }
    }
}

/*
 * Converts throughput settings to and from JSON. Serializing writes six properties under shorter
 * key names; for example, maxInvalidEventsPerSession becomes maxEvents. Deserializing wraps the
 * JsonObject in a private implementation that reads each key and uses a default when the key is
 * absent. The read side also accepts a minConsumption key, which the write side never emits. That
 * key only matters for input that lacks the threshold keys.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GlobalThroughputSettingsSerializer : JsonDeserializer<ThroughputSettings>, JsonSerializer<ThroughputSettings> {

    override fun serialize(src: ThroughputSettings, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val json = JsonObject()
        json.addProperty("thresholdDownload", src.thresholdDownloadBytes)
        json.addProperty("thresholdUpload", src.thresholdUploadBytes)
        json.addProperty("maxEvents", src.maxInvalidEventsPerSession)
        json.addProperty("maxSnapshots", src.maxSnapshotsPerSession)
        json.addProperty("minTotalDownloadBytes", src.minTotaDownloadBytes)
        json.addProperty("minTotalUploadBytes", src.minTotaUploadBytes)

        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): ThroughputSettings {
        // Non-object JSON fails this cast with a ClassCastException.
        return DeserializedThroughputSettings(json as JsonObject)
    }

    private class DeserializedThroughputSettings(json: JsonObject): ThroughputSettings {
        /**
         * This key is read without a has() check, so maxEvents must be present; every other key
         * has a default.
         */
        override val maxInvalidEventsPerSession: Int = json.get("maxEvents").asInt
        override val maxSnapshotsPerSession: Int =
            if(json.has("maxSnapshots")) json.get("maxSnapshots").asInt else Int.MAX_VALUE
        override val minTotaDownloadBytes: Long =
            if(json.has("minTotalDownloadBytes")) json.get("minTotalDownloadBytes").asLong else 0
        override val minTotaUploadBytes: Long =
            if(json.has("minTotalUploadBytes")) json.get("minTotalUploadBytes").asLong else 0
        /**
         * Like the thresholds below, this is lazy, so it is read only when a threshold key is
         * missing. For example, {"maxEvents":3,"minConsumption":500} gives both thresholds 500,
         * maxSnapshots Int.MAX_VALUE and zero minimum totals.
         */
        private val minConsumption: Long by lazy {
            if (json.has("minConsumption")) json.get("minConsumption").asLong
            else 0L
        }

        // Falls back to the legacy minimum consumption when no threshold is given
        private val thresholdDownload: Long by lazy {
            if (json.has("thresholdDownload")) json.get("thresholdDownload").asLong
            else minConsumption
        }

        private val thresholdUpload: Long by lazy {
            if (json.has("thresholdUpload")) json.get("thresholdUpload").asLong
            else minConsumption
        }

        override val thresholdDownloadBytes: Long
            get() = thresholdDownload
        override val thresholdUploadBytes: Long
            get() = thresholdUpload
    }

    companion object

}

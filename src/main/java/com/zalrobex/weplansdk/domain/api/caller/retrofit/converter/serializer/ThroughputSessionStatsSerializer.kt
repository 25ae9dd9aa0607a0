/*
 * Converts ThroughputSessionStats to and from a JsonObject with the short keys sum, avg, min, max,
 * sdev, median and count. Deserialization reads every key once in the constructor. The result is
 * therefore a snapshot that does not follow later changes to the JSON. A missing or non-numeric
 * key fails during deserialize rather than on a later read.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ThroughputSessionStatsSerializer: JsonDeserializer<ThroughputSessionStats>, JsonSerializer<ThroughputSessionStats> {
    /**
     * A null source gives a null element. The this@run qualifier is needed because inside apply
     * the receiver is the JsonObject, not the stats.
     */
    override fun serialize(src: ThroughputSessionStats?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? = src?.run{
        JsonObject().apply {
            addProperty("sum", this@run.sumBytes)
            addProperty("avg", this@run.averageBytes)
            addProperty("min", this@run.minBytes)
            addProperty("max", this@run.maxBytes)
            addProperty("sdev", this@run.standardDeviationBytes)
            addProperty("median", this@run.medianBytes)
            addProperty("count", this@run.snapshotCount)
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ThroughputSessionStats? =
        json?.run{JsonThroughputSessionStats(this as JsonObject)}

    /**
     * sum, min and max are read as Long and count as Int, while avg, sdev and median are read as
     * Double, matching the types the interface exposes.
     */
    private class JsonThroughputSessionStats(json: JsonObject): ThroughputSessionStats{

        private val sum = json.get("sum").asLong
        private val average = json.get("avg").asDouble
        private val min = json.get("min").asLong
        private val max = json.get("max").asLong
        private val standardDeviation = json.get("sdev").asDouble
        private val median = json.get("median").asDouble
        private val count = json.get("count").asInt

        override val sumBytes: Long
            get() = sum
        override val averageBytes: Double
            get() = average
        override val minBytes: Long
            get() = min
        override val maxBytes: Long
            get() = max
        override val standardDeviationBytes: Double
            get() = standardDeviation
        override val medianBytes: Double
            get() = median
        override val snapshotCount: Int
            get() = count
    }

    companion object
}

/*
 * Converts a ping result to nested JSON and back. The target fields sit at the top, one object per
 * reply goes under "records", and the latency, jitter and packet stats go under "stats". Because
 * deserialize reads exactly the keys that serialize writes, the two methods must change together.
 * deserialize rebuilds the result as anonymous objects implementing PingInfo and its nested
 * interfaces.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import java.lang.reflect.Type

/**
 * PingInfo as JSON: its target, the records of each reply and the latency, jitter and packet
 * stats; read back into the same structure.
 */
class PingInfoSerializer : JsonSerializer<PingInfo>, JsonDeserializer<PingInfo> {

    override fun serialize(src: PingInfo, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonObject().apply {
            addProperty("url", src.url)
            addProperty("ip", src.ip)
            addProperty("interval", src.interval)
            addProperty("count", src.count)
            // Records keep the order of pingRecordList. A ping with four replies gives a
            // four-element array, which reads back as four Records in the same order.
            add("records", JsonArray().apply {
                src.pingRecordList.forEach { record ->
                    add(JsonObject().apply {
                        addProperty("packetSize", record.packetSize)
                        addProperty("url", record.url)
                        addProperty("ip", record.ip)
                        addProperty("icmpSeq", record.icmpSeq)
                        addProperty("ttl", record.ttl)
                        addProperty("time", record.time)
                    })
                }
            })
            // The stats nest one level deeper: stats.latency holds min, max, avg and mdev,
            // stats.jitter holds min, max and avg with no mdev, and stats.packet holds the packet
            // counts.
            add("stats", JsonObject().apply {
                val stats = src.stats
                add("latency", JsonObject().apply {
                    addProperty("min", stats.latencyInfo.min)
                    addProperty("max", stats.latencyInfo.max)
                    addProperty("avg", stats.latencyInfo.avg)
                    addProperty("mdev", stats.latencyInfo.mDev)
                })
                add("jitter", JsonObject().apply {
                    addProperty("min", stats.jitter.min)
                    addProperty("max", stats.jitter.max)
                    addProperty("avg", stats.jitter.avg)
                })
                add("packet", JsonObject().apply {
                    addProperty("transmitted", stats.packetInfo.transmitted)
                    addProperty("received", stats.packetInfo.received)
                    addProperty("loss", stats.packetInfo.loss)
                    addProperty("time", stats.packetInfo.time)
                })
            })
        }

    /**
     * Every key is required. A missing key makes the lookup return null, and the following
     * asDouble, asInt or asString call throws; a value of the wrong JSON type also throws. A
     * malformed payload therefore fails inside this method instead of yielding a partial PingInfo.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): PingInfo {
        val pingJson = json.asJsonObject
        val statsJson = pingJson.getAsJsonObject("stats")
        val latencyJson = statsJson.getAsJsonObject("latency")
        val jitterJson = statsJson.getAsJsonObject("jitter")
        val packetJson = statsJson.getAsJsonObject("packet")
        // Property initializers run when each anonymous object is created, so every value is read
        // and converted here, not on first access.
        val stats = object : PingInfo.Stats {
            override val latencyInfo = object : PingInfo.Stats.Latency {
                override val min = latencyJson["min"].asDouble
                override val max = latencyJson["max"].asDouble
                override val avg = latencyJson["avg"].asDouble
                override val mDev = latencyJson["mdev"].asDouble
            }
            override val jitter = object : PingInfo.Stats.Jitter {
                override val min = jitterJson["min"].asDouble
                override val max = jitterJson["max"].asDouble
                override val avg = jitterJson["avg"].asDouble
            }
            override val packetInfo = object : PingInfo.Stats.Packet {
                override val transmitted = packetJson["transmitted"].asInt
                override val received = packetJson["received"].asInt
                override val loss = packetJson["loss"].asDouble
                override val time = packetJson["time"].asInt
            }
        }
        // getAsJsonArray casts the "records" element to an array, and each element in it must be
        // an object or asJsonObject throws.
        val records = pingJson.getAsJsonArray("records").map { it.asJsonObject }.map { recordJson ->
            object : PingInfo.Record {
                override val packetSize = recordJson["packetSize"].asInt
                override val url = recordJson["url"].asString
                override val ip = recordJson["ip"].asString
                override val icmpSeq = recordJson["icmpSeq"].asInt
                override val ttl = recordJson["ttl"].asInt
                override val time = recordJson["time"].asDouble
            }
        }
        // interval is read as a Long. count, icmpSeq, ttl and packet time are read as Int, and
        // loss and reply time as Double, matching the types of the PingInfo properties.
        return object : PingInfo {
            override val url = pingJson["url"].asString
            override val ip = pingJson["ip"].asString
            override val interval = pingJson["interval"].asLong
            override val count = pingJson["count"].asInt
            override val pingRecordList: List<PingInfo.Record> = records
            override val stats: PingInfo.Stats = stats
        }
    }
}

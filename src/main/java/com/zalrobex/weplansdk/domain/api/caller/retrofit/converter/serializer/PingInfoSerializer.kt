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
            add("records", JsonArray().apply {
                src.pingRecordList.forEach { r ->
                    add(JsonObject().apply {
                        addProperty("packetSize", r.packetSize)
                        addProperty("url", r.url)
                        addProperty("ip", r.ip)
                        addProperty("icmpSeq", r.icmpSeq)
                        addProperty("ttl", r.ttl)
                        addProperty("time", r.time)
                    })
                }
            })
            add("stats", JsonObject().apply {
                val s = src.stats
                add("latency", JsonObject().apply {
                    addProperty("min", s.latencyInfo.min)
                    addProperty("max", s.latencyInfo.max)
                    addProperty("avg", s.latencyInfo.avg)
                    addProperty("mdev", s.latencyInfo.mDev)
                })
                add("jitter", JsonObject().apply {
                    addProperty("min", s.jitter.min)
                    addProperty("max", s.jitter.max)
                    addProperty("avg", s.jitter.avg)
                })
                add("packet", JsonObject().apply {
                    addProperty("transmitted", s.packetInfo.transmitted)
                    addProperty("received", s.packetInfo.received)
                    addProperty("loss", s.packetInfo.loss)
                    addProperty("time", s.packetInfo.time)
                })
            })
        }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): PingInfo {
        val o = json.asJsonObject
        val s = o.getAsJsonObject("stats")
        val l = s.getAsJsonObject("latency")
        val j = s.getAsJsonObject("jitter")
        val p = s.getAsJsonObject("packet")
        val stats = object : PingInfo.Stats {
            override val latencyInfo = object : PingInfo.Stats.Latency {
                override val min = l["min"].asDouble
                override val max = l["max"].asDouble
                override val avg = l["avg"].asDouble
                override val mDev = l["mdev"].asDouble
            }
            override val jitter = object : PingInfo.Stats.Jitter {
                override val min = j["min"].asDouble
                override val max = j["max"].asDouble
                override val avg = j["avg"].asDouble
            }
            override val packetInfo = object : PingInfo.Stats.Packet {
                override val transmitted = p["transmitted"].asInt
                override val received = p["received"].asInt
                override val loss = p["loss"].asDouble
                override val time = p["time"].asInt
            }
        }
        val records = o.getAsJsonArray("records").map { it.asJsonObject }.map { r ->
            object : PingInfo.Record {
                override val packetSize = r["packetSize"].asInt
                override val url = r["url"].asString
                override val ip = r["ip"].asString
                override val icmpSeq = r["icmpSeq"].asInt
                override val ttl = r["ttl"].asInt
                override val time = r["time"].asDouble
            }
        }
        return object : PingInfo {
            override val url = o["url"].asString
            override val ip = o["ip"].asString
            override val interval = o["interval"].asLong
            override val count = o["count"].asInt
            override val pingRecordList: List<PingInfo.Record> = records
            override val stats: PingInfo.Stats = stats
        }
    }
}

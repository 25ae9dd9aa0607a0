/*
 * Describes one ping run: its target, interval, count, per-packet records and summary latency,
 * jitter and packet statistics. toJsonString and parse both go through ConverterFactory.serializer
 * with PingInfo::class.java as the type, so they round-trip through the interface.
 * toSimplePingInfo gives a lighter copy that keeps the summary statistics but leaves out the
 * per-packet records.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import java.util.Collections

interface PingInfo {
    val url: String
    val ip: String
    val interval: Long
    val count: Int
    val pingRecordList: List<Record>
    val stats: Stats

    interface Record {
        val packetSize: Int
        val url: String
        val ip: String
        val icmpSeq: Int
        val ttl: Int
        val time: Double
    }

    interface Stats {
        val latencyInfo: Latency
        val jitter: Jitter
        val packetInfo: Packet

        interface Latency {
            val min: Double
            val max: Double
            val avg: Double
            val mDev: Double
        }

        interface Jitter {
            val min: Double
            val max: Double
            val avg: Double
        }

        interface Packet {
            val transmitted: Int
            val received: Int
            val loss: Double
            val time: Int
        }
    }

    fun toJsonString(): String {
        return ConverterFactory.serializer.serialize(this, PingInfo::class.java)
    }

    companion object {
        fun parse(json: String): PingInfo {
            return ConverterFactory.serializer.deserialize(json, PingInfo::class.java)
        }
    }

    /**
     * The scalar fields are read once, when the copy is built. pingRecordList is always empty, so
     * toJsonString on the copy writes an empty record list.
     */
    fun toSimplePingInfo(): PingInfo = object : PingInfo {
        override val url: String = this@PingInfo.url
        override val ip: String = this@PingInfo.ip
        override val interval: Long = this@PingInfo.interval
        override val count: Int = this@PingInfo.count
        override val pingRecordList: List<Record>
            get() = Collections.emptyList()
        // The copy holds the source's stats object itself, not a copy of it.
        override val stats: Stats = this@PingInfo.stats
    }
}

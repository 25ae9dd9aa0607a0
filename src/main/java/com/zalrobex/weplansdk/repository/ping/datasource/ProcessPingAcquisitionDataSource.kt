/*
 * Runs the system ping command, reads its merged output once the command ends, and matches every
 * line against four patterns. A result needs the packet summary line; records, latency and jitter
 * are added when present. Any exception on the way is logged and gives null.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import java.util.Locale
import kotlin.math.abs

/**
 * Pings through the system's ping command and reads its output: one record a reply, the summary
 * lines for packets and latency, and the jitter from the differences between consecutive replies.
 */
class ProcessPingAcquisitionDataSource : PingAcquisitionDataSource<PingInfo> {

    companion object {
        private val header = Regex("""^PING\s+(\S+)\s+\(([^)]+)\)""")
        private val reply = Regex("""^(\d+) bytes from (?:(\S+) \()?([^):\s]+)\)?: icmp_seq=(\d+) ttl=(\d+) time=([\d.]+)""")
        /**
         * For "5 packets transmitted, 4 received, 20% packet loss, time 4005ms" the groups are 5,
         * 4, 20 and 4005; when the time part is absent, group 4 is empty.
         */
        private val packets = Regex("""(\d+) packets transmitted, (\d+) (?:packets )?received,.*?([\d.]+)% packet loss(?:, time (\d+)ms)?""")
        private val rtt = Regex("""= ([\d.]+)/([\d.]+)/([\d.]+)/([\d.]+) ms""")
    }

    override fun get(url: String, count: Int, intervalInSeconds: Double): PingInfo? = try {
        // Locale.US keeps a dot as the decimal mark on any device locale. The command gets the
        // value rounded to one decimal, while the stored interval uses the unrounded seconds.
        val interval = String.format(Locale.US, "%.1f", intervalInSeconds)
        // Stderr is merged into stdout, so error text arrives in the same read and simply matches
        // no pattern.
        val process = ProcessBuilder("ping", "-c", count.toString(), "-i", interval, url)
            .redirectErrorStream(true).start()
        // Reading to the end blocks until ping closes its output. The exit code is not looked at,
        // so a failed run still parses whatever lines it printed.
        val output = process.inputStream.bufferedReader().readLines()
        process.waitFor()
        // The stored interval is in milliseconds: 1.5 s gives 1500.
        parse(output, url, (intervalInSeconds * 1000).toLong(), count)
    } catch (e: Exception) {
        // A missing command, an I/O error or a number that fails to parse all end here.
        Logger.tag("Ping").info("Ping of $url failed: ${e.message}")
        null
    }

    /**
     * Every line is tried against all four patterns. If a pattern matches on several lines, the
     * address, packet stats and latency keep the last match.
     */
    private fun parse(lines: List<String>, url: String, interval: Long, count: Int): PingInfo? {
        var ip = ""
        val records = mutableListOf<PingInfo.Record>()
        var packet: PingInfo.Stats.Packet? = null
        var latency: PingInfo.Stats.Latency? = null
        lines.forEach { line ->
            header.find(line)?.let { ip = it.groupValues[2] }
            reply.find(line)?.let {
                val groups = it.groupValues
                // Group 2 is empty when a reply shows only the address, so the record takes the
                // url; group 3 is always the address.
                records.add(Record(groups[1].toInt(), groups[2].ifEmpty { url }, groups[3], groups[4].toInt(), groups[5].toInt(), groups[6].toDouble()))
            }
            packets.find(line)?.let {
                val groups = it.groupValues
                // A missing time part gives an empty group, which becomes 0.
                packet = Packet(groups[1].toInt(), groups[2].toInt(), groups[3].toDouble(), groups[4].toIntOrNull() ?: 0)
            }
            rtt.find(line)?.let {
                val groups = it.groupValues
                // The output order is min/avg/max/mdev while Latency takes min, max, avg, mDev,
                // hence groups 1, 3, 2, 4.
                latency = Latency(groups[1].toDouble(), groups[3].toDouble(), groups[2].toDouble(), groups[4].toDouble())
            }
        }
        // Without a packets summary line there is no result, even when reply records were parsed.
        val packetInfo = packet ?: return null
        // Jitter uses the absolute change between consecutive reply times. Times 10, 14, 11 give
        // differences 4 and 3, so min 3, max 4, avg 3.5. Fewer than two replies give all zeros.
        val diffs = records.zipWithNext { a, b -> abs(b.time - a.time) }
        val jitter = Jitter(diffs.minOrNull() ?: 0.0, diffs.maxOrNull() ?: 0.0, if (diffs.isEmpty()) 0.0 else diffs.average())
        // A run with no latency line, such as one with no replies, reports zero latency.
        return Info(url, ip, interval, count, records, Stats(latency ?: Latency(0.0, 0.0, 0.0, 0.0), jitter, packetInfo))
    }

    private class Info(
        override val url: String,
        override val ip: String,
        override val interval: Long,
        override val count: Int,
        override val pingRecordList: List<PingInfo.Record>,
        override val stats: PingInfo.Stats
    ) : PingInfo

    private class Record(
        override val packetSize: Int,
        override val url: String,
        override val ip: String,
        override val icmpSeq: Int,
        override val ttl: Int,
        override val time: Double
    ) : PingInfo.Record

    private class Stats(
        override val latencyInfo: PingInfo.Stats.Latency,
        override val jitter: PingInfo.Stats.Jitter,
        override val packetInfo: PingInfo.Stats.Packet
    ) : PingInfo.Stats

    private class Latency(
        override val min: Double,
        override val max: Double,
        override val avg: Double,
        override val mDev: Double
    ) : PingInfo.Stats.Latency

    private class Jitter(
        override val min: Double,
        override val max: Double,
        override val avg: Double
    ) : PingInfo.Stats.Jitter

    private class Packet(
        override val transmitted: Int,
        override val received: Int,
        override val loss: Double,
        override val time: Int
    ) : PingInfo.Stats.Packet
}

/*
 * Describes a session's per-sample statistics and converts them to and from JSON. One lazily built
 * Gson does both, and its type-hierarchy adapter covers ThroughputSessionStats and every
 * implementation of it.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ThroughputSessionStatsSerializer

/**
 * The bytes of each sample of a throughput session: their sum, average, extremes, standard
 * deviation, median and count.
 */
interface ThroughputSessionStats {
    val sumBytes: Long
    val averageBytes: Double
    val minBytes: Long
    val maxBytes: Long
    val standardDeviationBytes: Double
    val medianBytes: Double
    val snapshotCount: Int

    fun toJsonString(): String = gson.toJson(this, ThroughputSessionStats::class.java)

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder().registerTypeHierarchyAdapter(ThroughputSessionStats::class.java, ThroughputSessionStatsSerializer()).create()
        }

        // A null string gives null without touching Gson.
        fun fromJsonString(json: String?): ThroughputSessionStats? =
            json?.let { gson.fromJson(it, ThroughputSessionStats::class.java) }
    }
}

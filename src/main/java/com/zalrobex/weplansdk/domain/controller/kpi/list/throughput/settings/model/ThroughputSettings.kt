package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GlobalThroughputSettingsSerializer

/**
 * When traffic counts as a throughput session: the bytes a sample must pass to count, how many
 * samples below it end a session, the most samples a session holds and the least bytes a session
 * must total to be kept. The defaults never open a session.
 */
interface ThroughputSettings {
    val thresholdDownloadBytes: Long get() = Long.MAX_VALUE
    val thresholdUploadBytes: Long get() = Long.MAX_VALUE
    val maxInvalidEventsPerSession: Int get() = 0
    val maxSnapshotsPerSession: Int get() = Int.MAX_VALUE
    val minTotaDownloadBytes: Long get() = Long.MAX_VALUE
    val minTotaUploadBytes: Long get() = Long.MAX_VALUE

    fun toJsonString(): String = gson.toJson(this, ThroughputSettings::class.java)

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder().registerTypeHierarchyAdapter(ThroughputSettings::class.java, GlobalThroughputSettingsSerializer()).create()
        }

        fun fromJsonString(json: String): ThroughputSettings = gson.fromJson(json, ThroughputSettings::class.java)
    }
}

/*
 * Read-only view of the figures that one upload stream records, with a companion that turns a list
 * of them into a JSON string. The serializer is built on first use. The type token keeps the full
 * List<UploadStreamStats> type, which generic erasure would otherwise drop before Gson sees it.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.HttpHeader
import com.zalrobex.weplansdk.JsonSerializer
import com.google.gson.reflect.TypeToken

import kotlin.Lazy

@Suppress("ClassName")
interface UploadStreamStats {
    fun getStatusCode(): Int
    fun getBytes(): Long
    fun getThreadCount(): Int
    fun getHeaders(): List<HttpHeader>
    /**
     * Nullable, so a stream may carry no latency value.
     */
    fun getLatency(): Long?
    fun getElapsedTime(): Long

    companion object {

        private val serializer: Lazy<JsonSerializer<UploadStreamStats>> = lazy {
            GsonFactory.getAs(UploadStreamStats::class.java)
        }

        private fun getSerializer(): JsonSerializer<UploadStreamStats> = serializer.value

        private val listTypeToken = object: TypeToken<List<UploadStreamStats>>(){}

        fun toJson(list: List<UploadStreamStats>): String = getSerializer().serializeList(list, listTypeToken)

    }
}

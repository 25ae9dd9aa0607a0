/*
 * Describes an upload speed test stream result as a list of per-stream stats and turns it into
 * JSON and back. Both directions share one Gson-based serializer, built in the companion on first
 * use. fromJson returns null for null input and never reaches the serializer.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonSerializer
import com.zalrobex.weplansdk.SpeedTestStreamResult
import com.google.gson.reflect.TypeToken

import kotlin.Lazy

@Suppress("ClassName")
interface UploadSpeedTestStreamResult: SpeedTestStreamResult {
    fun getStats(): List<UploadStreamStats>

    fun toJsonString(): String = getSerializer().serialize(this)

    companion object {

        private val serializer: Lazy<JsonSerializer<UploadSpeedTestStreamResult>> = lazy { GsonFactory.getAs(UploadSpeedTestStreamResult::class.java) }

        private fun getSerializer(): JsonSerializer<UploadSpeedTestStreamResult> = serializer.value

        fun fromJson(json: String?): UploadSpeedTestStreamResult? = json?.let {
            getSerializer().deserialize(it)
        }

        private val listTypeToken = object: TypeToken<List<UploadSpeedTestStreamResult>>(){}

    }
}

/*
 * Declares the older raw settings as getter functions. Default has no consumption thresholds, zero
 * invalid events and zero minimum totals.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model

/**
 * The older global throughput settings: the least consumption per sample for mobile and Wi-Fi.
 */
@Deprecated("Not used anymore")
interface GlobalThroughputRawSettings {
    fun getMobileMinConsumptionInBytes(): List<Long>
    fun getWifiMinConsumptionInBytes(): List<Long>
    fun getMaxInvalidEventsPerSession(): Int
    fun getMaxSnapshotsPerSession(): Int
    fun getMinTotaDownloadBytes(): Long
    fun getMinTotaUploadBytes(): Long

    object Default : GlobalThroughputRawSettings {
        override fun getMobileMinConsumptionInBytes(): List<Long> = emptyList()
        override fun getWifiMinConsumptionInBytes(): List<Long> = emptyList()
        override fun getMaxInvalidEventsPerSession(): Int = 0
        /**
         * Int.MAX_VALUE leaves the number of samples per session uncapped.
         */
        override fun getMaxSnapshotsPerSession(): Int = Int.MAX_VALUE
        override fun getMinTotaDownloadBytes(): Long = 0
        override fun getMinTotaUploadBytes(): Long = 0
    }
}

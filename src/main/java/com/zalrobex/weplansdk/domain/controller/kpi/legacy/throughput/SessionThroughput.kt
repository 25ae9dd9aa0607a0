/*
 * Holds one finished data session for the legacy throughput KPI, reading the start date, duration
 * and per-direction app lists from the builder once at construction. The per-package byte lookups
 * let the listener compare each app's session traffic against its 512 000-byte threshold.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput

import com.zalrobex.utils.date.WeplanDate

@Deprecated("New AppThroughput Kpi")
class SessionThroughput(
    builder: DataSessionAcquisitionController.SessionThroughputBuilder
): DataSessionReadable {
    private val startDate = builder.startDate
    private val sessionDurationInMillis = builder.sessionDurationInMillis
    private val appThroughputInList = builder.appThroughputInList
    private val appThroughputOutList = builder.appThroughputOutList

    override fun getStartDate(): WeplanDate = startDate

    override fun getDurationInMillis(): Long = sessionDurationInMillis

    override fun getDownloadThroughputEvents(): List<DataSessionAcquisitionController.AppThroughputData> =
        appThroughputInList

    override fun getUploadThroughputEvents(): List<DataSessionAcquisitionController.AppThroughputData> =
        appThroughputOutList

    /**
     * Takes the first download entry whose package matches, so entries after it for the same
     * package are ignored, and an absent package yields 0.
     */
    override fun getMobileBytesIn(packageName: String): Long =
        appThroughputInList.firstOrNull {
            it.getAppPackage() == packageName
        }?.bytesInSession ?: 0L

    override fun getMobileBytesOut(packageName: String): Long =
        appThroughputOutList.firstOrNull {
            it.getAppPackage() == packageName
        }?.bytesOutSession ?: 0L
}

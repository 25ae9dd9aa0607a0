package com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput

import com.zalrobex.utils.date.WeplanDate

/**
 * One mobile data session: when it started, how long it lasted and each app's throughput in each
 * direction.
 */
@Deprecated("New AppThroughput Kpi")
interface DataSessionReadable {
    fun getStartDate(): WeplanDate
    fun getDurationInMillis(): Long
    fun getDownloadThroughputEvents(): List<DataSessionAcquisitionController.AppThroughputData>
    fun getUploadThroughputEvents(): List<DataSessionAcquisitionController.AppThroughputData>
    fun getMobileBytesIn(packageName: String): Long
    fun getMobileBytesOut(packageName: String): Long
}

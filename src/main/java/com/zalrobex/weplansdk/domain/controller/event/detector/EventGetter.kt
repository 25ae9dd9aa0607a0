package com.zalrobex.weplansdk.domain.controller.event.detector

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface EventGetter<T> {
    /**
     * Null until a first status exists, which also makes data and currentData null.
     */
    val latestStatus: Status<T>?

    val data: T?
        get() = latestStatus?.status

    val currentData: T?
        get() = latestStatus?.status

    fun refresh()

    interface Status<T> {
        val status: T

        val detectionDate: WeplanDate

        // Detected at 1,000 ms and read at 4,000 ms gives 3,000.
        val elapsedTimeInMillis: Long
            get() = WeplanDateUtils.nowMillis() - detectionDate.millis
    }
}

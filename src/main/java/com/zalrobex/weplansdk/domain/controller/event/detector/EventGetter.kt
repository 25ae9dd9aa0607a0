/*
 * Reading side of an event source: getLatestStatus gives the last value with its detection date,
 * and getData and getCurrentData both unwrap it, returning null while no status exists.
 */
package com.zalrobex.weplansdk.domain.controller.event.detector

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface EventGetter<T> {
    fun getLatestStatus(): Status<T>?

    fun getData(): T? = getLatestStatus()?.status

    fun getCurrentData(): T? = getLatestStatus()?.status

    fun refresh()

    interface Status<T> {
        val status: T

        val detectionDate: WeplanDate

        val elapsedTimeInMillis: Long
            get() = WeplanDateUtils.nowMillis() - detectionDate.millis
    }
}

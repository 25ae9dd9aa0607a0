/*
 * Abstracts app usage-stats queries over a time window given in epoch milliseconds, with Interval
 * mapping to the UsageStatsManager bucket constants.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable

interface UsageStatsDataSource {

    /**
     * InlinedApi is suppressed because these constants are compile-time ints copied into the code,
     * so referencing them is harmless on older versions.
     */
    @SuppressLint("InlinedApi")
    enum class Interval(val value: Int) {
        INTERVAL_DAILY(UsageStatsManager.INTERVAL_DAILY),
        INTERVAL_WEEKLY(UsageStatsManager.INTERVAL_WEEKLY),
        INTERVAL_MONTH(UsageStatsManager.INTERVAL_MONTHLY),
        INTERVAL_YEARLY(UsageStatsManager.INTERVAL_YEARLY),
        INTERVAL_BEST(UsageStatsManager.INTERVAL_BEST);

        companion object {
            /**
             * Unknown values fall back to INTERVAL_BEST, so get(-1) returns INTERVAL_BEST rather
             * than null.
             */
            fun get(value: Int) = values().firstOrNull { it.value == value } ?: INTERVAL_BEST
        }
    }

    fun getUsageStatsMap(intervalType: Interval, startMillis: Long, endMillis: Long): Map<String, UsageStatsReadable>

    fun getUsageStats(intervalType: Interval, startMillis: Long, endMillis: Long): List<UsageStatsReadable>

    fun getLaunches(startMillis: Long, endMillis: Long): Map<String, Int>

    fun getEvents(startMillis: Long, endMillis: Long): UsageEventsReadable

    /**
     * Drains a single getEvents cursor into a list; a source whose hasNextEvent starts false
     * yields an empty list.
     */
    fun getEventList(startMillis: Long, endMillis: Long): List<UsageEventsReadable.Event> {
        val list = arrayListOf<UsageEventsReadable.Event>()

        val events = getEvents(startMillis, endMillis)
        while (events.hasNextEvent()) {
            list.add(events.getNextEvent())
        }
        return list
    }
}

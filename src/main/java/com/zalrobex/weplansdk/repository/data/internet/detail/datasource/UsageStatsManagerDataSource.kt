/*
 * Adapts the platform UsageStatsManager to the SDK's readable interfaces: per-app stats for an
 * interval, as a list or keyed by package, and usage events exposed through an iterator-like
 * wrapper that copies each event into a UsageEventsReadable.Event. Launch counts are built on top
 * of the event list by counting foreground moves per package.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable

/**
 * The apps' usage as UsageStatsManager gives it.
 */
@SuppressLint("WrongConstant")
class UsageStatsManagerDataSource(context: Context) : UsageStatsDataSource {

    /**
     * Fetched once when the object is built, not lazily.
     */
    private val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    /**
     * If several stats entries share a package name, the last one in the list wins.
     */
    override fun getUsageStatsMap(intervalType: UsageStatsDataSource.Interval, startMillis: Long, endMillis: Long): Map<String, UsageStatsReadable> =
        getUsageStats(intervalType, startMillis, endMillis).associateBy { it.getPackageName() }

    /**
     * A null result from the platform becomes an empty list.
     */
    override fun getUsageStats(intervalType: UsageStatsDataSource.Interval, startMillis: Long, endMillis: Long): List<UsageStatsReadable> =
        manager.queryUsageStats(intervalType.value, startMillis, endMillis).orEmpty().map { Stats(it) }

    /**
     * The times each app came to the foreground.
     */
    override fun getLaunches(startMillis: Long, endMillis: Long): Map<String, Int> =
        getEventList(startMillis, endMillis)
            .filter { it.getType() == UsageEventsReadable.Event.Type.MOVE_TO_FOREGROUND }
            .groupingBy { it.getPackageName() }
            .eachCount()

    override fun getEvents(startMillis: Long, endMillis: Long): UsageEventsReadable {
        val events = manager.queryEvents(startMillis, endMillis)
        return object : UsageEventsReadable {
            // A null events object reads as having no events.
            override fun hasNextEvent(): Boolean = events?.hasNextEvent() ?: false

            override fun getNextEvent(): UsageEventsReadable.Event {
                // A fresh platform Event is filled on each call, and its fields are copied out so
                // the returned object does not depend on it.
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                // Codes other than 1 and 2 map to NONE; a null package name is kept as an empty
                // string.
                val type = UsageEventsReadable.Event.Type.get(event.eventType)
                val timestamp = event.timeStamp
                val packageName = event.packageName ?: ""
                return object : UsageEventsReadable.Event {
                    override fun getType(): UsageEventsReadable.Event.Type = type
                    override fun getTimestamp(): Long = timestamp
                    override fun getPackageName(): String = packageName
                }
            }
        }
    }

    private class Stats(private val stats: UsageStats) : UsageStatsReadable {
        override fun getPackageName(): String = stats.packageName
        override fun getFirstTimeStamp(): Long = stats.firstTimeStamp
        override fun getLastTimeStamp(): Long = stats.lastTimeStamp
        override fun getLastTimeUsed(): Long = stats.lastTimeUsed
        override fun getTotalTimeInForeground(): Long = stats.totalTimeInForeground
    }
}

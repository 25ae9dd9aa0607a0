package com.zalrobex.utils.date

import java.util.Calendar
import java.util.TimeZone

/**
 * An instant (millis since the epoch) read in a time zone. Arithmetic keeps the zone;
 * toLocalDate() gives the same instant in the device's zone.
 */
class WeplanDate(
    val millis: Long = System.currentTimeMillis(),
    val timezone: String = WeplanDateUtils.getDefaultTimeZone()
) : Comparable<WeplanDate> {

    @JvmName("getTimezoneId")
    fun getTimezone(): String = timezone

    fun toLocalDate(): WeplanDate = WeplanDate(millis, WeplanDateUtils.getDefaultTimeZone())

    fun withTimeAtStartOfDay(): WeplanDate = WeplanDate(calendar().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis, timezone)

    fun withTimeAtStartOfHour(): WeplanDate = WeplanDate(calendar().apply {
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis, timezone)

    fun plusMillis(value: Long): WeplanDate = WeplanDate(millis + value, timezone)
    fun plusMillis(value: Int): WeplanDate = plusMillis(value.toLong())
    fun minusMillis(value: Long): WeplanDate = WeplanDate(millis - value, timezone)
    fun minusMillis(value: Int): WeplanDate = minusMillis(value.toLong())
    fun plusSeconds(value: Int): WeplanDate = plusMillis(value * 1000L)
    fun plusMinutes(value: Int): WeplanDate = plusMillis(value * 60_000L)
    fun minusMinutes(value: Int): WeplanDate = minusMillis(value * 60_000L)
    fun plusHours(value: Int): WeplanDate = plusMillis(value * 3_600_000L)
    fun plusDays(value: Int): WeplanDate = WeplanDate(calendar().apply { add(Calendar.DAY_OF_MONTH, value) }.timeInMillis, timezone)

    fun isBefore(date: WeplanDate): Boolean = millis < date.millis
    fun isAfter(date: WeplanDate): Boolean = millis > date.millis
    fun isBeforeNow(): Boolean = millis < WeplanDateUtils.nowMillis()
    fun isAfterNow(): Boolean = millis > WeplanDateUtils.nowMillis()

    override fun compareTo(other: WeplanDate): Int = millis.compareTo(other.millis)

    override fun equals(other: Any?): Boolean = other is WeplanDate && other.millis == millis
    override fun hashCode(): Int = millis.hashCode()
    override fun toString(): String = WeplanDateUtils.formatDateTime(this)

    private fun calendar(): Calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone)).apply {
        timeInMillis = millis
    }
}

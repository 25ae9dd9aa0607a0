package com.zalrobex.utils.date

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object WeplanDateUtils {

    fun now(): WeplanDate = WeplanDate(nowMillis())

    fun nowMillis(): Long = System.currentTimeMillis()

    fun getDefaultTimeZone(): String = TimeZone.getDefault().id

    fun formatDateTime(millis: Long): String = formatDateTime(WeplanDate(millis))

    fun formatDateTime(date: WeplanDate): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone(date.timezone)
        }.format(date.millis)
}

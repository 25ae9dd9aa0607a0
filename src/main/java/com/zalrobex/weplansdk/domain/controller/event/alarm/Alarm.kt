/*
 * Defines four alarm kinds, each with a raw string type, an integer code and a key string. The
 * companion maps a raw type back to an entry and builds the matching AlarmEventDetector for an
 * entry.
 */
package com.zalrobex.weplansdk.domain.controller.event.alarm

import android.content.Context
import com.zalrobex.weplansdk.repository.alarm.Alarm15Minutes
import com.zalrobex.weplansdk.repository.alarm.AlarmDaily
import com.zalrobex.weplansdk.repository.alarm.AlarmEventDetector
import com.zalrobex.weplansdk.repository.alarm.AlarmHourly
import com.zalrobex.weplansdk.repository.alarm.AlarmPreDay

enum class Alarm(val rawType: String, val rawCode: Int, val key: String) {
    HOURLY("alarmHourly", 2001, "alarm_hourly_firing_at"),
    DAILY("alarmDaily", 3001, "alarm_daily_firing_at"),
    EVERY_15_MIN("alarm15min", 4001, "alarm_15_firing_at"),
    PRE_DAY("alarmPreDay", 5001, "alarm_preday_firing_at");


    companion object {
        /**
         * An unmatched type falls back to DAILY, so get("unknown") returns DAILY rather than
         * failing.
         */
        fun get(type: String): Alarm = values().firstOrNull { it.rawType == type } ?: DAILY

        fun create(context: Context, alarm: Alarm): AlarmEventDetector {
            // The when covers every entry with no else branch, so adding an entry forces a new
            // branch here.
            return when (alarm) {
                Alarm.HOURLY -> AlarmHourly(context)
                Alarm.DAILY -> AlarmDaily(context)
                Alarm.EVERY_15_MIN -> Alarm15Minutes(context)
                Alarm.PRE_DAY -> AlarmPreDay(context)
            }
        }
    }
}

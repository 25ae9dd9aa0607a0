/*
 * Supplies the four alarm event detectors, each built from the stored context the first time it is
 * read and reused after that. Each public getter exposes only EventDetector<Alarm>, while its
 * private resolve function returns the concrete class from the matching Lazy. As a result,
 * repeated reads of one property return the same instance.
 */
package com.zalrobex.weplansdk.repository.alarm

import android.content.Context

import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.alarm.AlarmProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

class ContextAlarmProvider(private val context: Context) : AlarmProvider {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
     * detector of each kind.
     */
    private val alarm15MinutesLazy = lazy { Alarm15Minutes(context) }
    private val alarmHourlyLazy = lazy { AlarmHourly(context) }
    private val alarmDailyLazy = lazy { AlarmDaily(context) }
    private val alarmPreDayLazy = lazy { AlarmPreDay(context) }

    /**
     * These are getters with no backing field, so no detector is constructed until its property is
     * first read.
     */
    override val alarm15Minutes: EventDetector<Alarm> get() {
        return resolveAlarm15Minutes()
    }

    override val alarmHourly: EventDetector<Alarm> get() {
        return resolveAlarmHourly()
    }

    override val alarmDaily: EventDetector<Alarm> get() {
        return resolveAlarmDaily()
    }

    override val alarmPreDay: EventDetector<Alarm> get() {
        return resolveAlarmPreDay()
    }

    private fun resolveAlarm15Minutes(): Alarm15Minutes {
        return alarm15MinutesLazy.value
    }

    private fun resolveAlarmHourly(): AlarmHourly {
        return alarmHourlyLazy.value
    }

    private fun resolveAlarmDaily(): AlarmDaily {
        return alarmDailyLazy.value
    }

    private fun resolveAlarmPreDay(): AlarmPreDay {
        return alarmPreDayLazy.value
    }
}

package com.zalrobex.weplansdk.domain.controller.event.alarm.log

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm

/**
 * One firing of an alarm: which alarm and when.
 */
interface AlarmLog {
    fun getAlarmData(): Alarm
    fun getDate(): WeplanDate
}

package com.zalrobex.weplansdk.domain.controller.event.alarm.log

import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm

/**
 * Records each firing of an alarm and lists the recorded firings of one alarm.
 */
interface AlarmLogRepository {
    fun add(alarm: Alarm)
    fun get(alarm: Alarm): List<AlarmLog>
}

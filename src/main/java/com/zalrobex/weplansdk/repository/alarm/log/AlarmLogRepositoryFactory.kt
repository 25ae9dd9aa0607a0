/*
 * Supplies an AlarmLogRepository that keeps nothing. create ignores its context and returns a
 * shared object whose add discards the alarm and whose get returns an empty list.
 */
package com.zalrobex.weplansdk.repository.alarm.log

import android.content.Context

import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLog
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLogRepository

class AlarmLogRepositoryFactory {

    companion object {
        fun create(context: Context): AlarmLogRepository {
            return EmptyAlarmLogRepository
        }
    }

    private object EmptyAlarmLogRepository : AlarmLogRepository {
        override fun add(alarm: Alarm) { }

        override fun get(alarm: Alarm): List<AlarmLog> {
            return listOf()
        }
    }
}

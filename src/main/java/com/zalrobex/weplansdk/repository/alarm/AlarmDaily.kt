/*
 * Schedules the daily alarm to repeat every day. It keeps the stored firing date while it is still
 * ahead and otherwise starts from WeplanDate() plus one day.
 */
package com.zalrobex.weplansdk.repository.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm

class AlarmDaily(context: Context): AlarmEventDetector(context, Alarm.DAILY) {

    override fun recreateAlarm(pendingIntent: PendingIntent) {

        val date: WeplanDate = if(currentFiringDate.isBeforeNow()) {
            WeplanDate().plusDays(1)
        } else {
            currentFiringDate
        }

        setRepeating(date, AlarmManager.INTERVAL_DAY, pendingIntent)
    }

}

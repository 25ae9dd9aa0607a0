package com.zalrobex.weplansdk.repository.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm

class Alarm15Minutes(context: Context): AlarmEventDetector(context, Alarm.EVERY_15_MIN) {

    override fun recreateAlarm(pendingIntent: PendingIntent) {

        // A stored date in the past restarts the schedule 15 minutes from now; otherwise the
        // stored time is kept.
        val date: WeplanDate = if(currentFiringDate.isBeforeNow()) {
            WeplanDate().plusMinutes(15)
        } else {
            currentFiringDate
        }

        setRepeating(date, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent)
    }

}

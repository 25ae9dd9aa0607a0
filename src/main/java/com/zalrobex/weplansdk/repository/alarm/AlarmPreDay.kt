/*
 * Arms the PRE_DAY alarm one minute before the start of the next day, passing the given
 * PendingIntent to the inherited setExact each time recreateAlarm is called.
 */
package com.zalrobex.weplansdk.repository.alarm

import android.app.PendingIntent
import android.content.Context

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

class AlarmPreDay(private val context: Context): AlarmEventDetector(context, Alarm.PRE_DAY) {

    override fun recreateAlarm(pendingIntent: PendingIntent) {
        // Example: if alarmManager yields tomorrow at 00:00, the alarm is set for 23:59 today.
        setExact(alarmManager.minusMinutes(1), pendingIntent)
    }

    private val alarmManager: WeplanDate
        get() {
            // The injector flag chooses whether the start of day is taken straight from now or
            // after converting to a local date; both branches then add one day.
            return if (getUsecaseInjector(context).canUseNewDataAcquisitionController()) {
                WeplanDateUtils.now().withTimeAtStartOfDay().plusDays(1)
            } else {
                WeplanDateUtils.now().toLocalDate().withTimeAtStartOfDay().plusDays(1)
            }
        }

}

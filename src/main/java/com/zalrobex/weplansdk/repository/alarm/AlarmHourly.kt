/*
 * Hourly alarm that schedules a single exact alarm each time and reuses the stored firing date
 * while it is still ahead. Otherwise the next slot is the start of the coming hour, plus a minute
 * taken from the line plan id and a second taken from the current millis.
 */
package com.zalrobex.weplansdk.repository.alarm

import android.app.PendingIntent
import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

import java.util.Random

class AlarmHourly(
    context: Context
) : AlarmEventDetector(context, Alarm.HOURLY) {

    private val accountExtraDataProvider: () -> AccountExtraDataReadable =
        context.getUsecaseInjector().getExtraData.byDefault

    override fun recreateAlarm(pendingIntent: PendingIntent) {
        setExact(getNextAlarmDate(), pendingIntent)
    }

    private fun getNextAlarmDate(): WeplanDate = currentFiringDate.let { nextAlarmDate ->
        if (nextAlarmDate.isBeforeNow()) {
            val lineId = getNextLineId()
            val seconds = computeSecondOffset(lineId)
            WeplanDate().plusHours(1).withTimeAtStartOfHour().plusMinutes(lineId).plusSeconds(seconds)
        } else {
           nextAlarmDate
        }
    }

    private fun getNextLineId(): Int {
        val planId = accountExtraDataProvider().relationLinePlanId
        // A plan id of 0 draws a random 0..58, and % 59 maps any id into 0..58. For example, 130
        // becomes 12.
        return (if (planId == 0) randomInRange(0 until 59) else planId) % 59
    }

    //Computes the second offset within the minute for the given line id
    private fun computeSecondOffset(lineId: Int, millis: Long = WeplanDateUtils.nowMillis()): Int {
        // A lineId with lineId % 15 of 0 gets seconds 5..58, one with 14 gets 0..53, and the rest
        // get 0..58. For example, lineId 30 with millis ending in 100 gives 100 % 54 + 5 = 51.
        return when (lineId % 15) {
            0 -> (millis % 54) + 5
            14 -> millis % 54
            else -> millis % 59
        }.toInt()
    }

    private fun randomInRange(range: IntRange): Int {
        val random = Random()
        return random.nextInt(range.last + 1 - range.first) + range.first
    }
}

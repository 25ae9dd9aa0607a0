/*
 * Base for alarm-driven event detectors. start registers a non-exported receiver for an action
 * unique to this alarm and package, then asks the subclass to recreateAlarm, which schedules
 * through setRepeating or setExact. Each firing reaches the receiver, which refreshes the status
 * and logs the alarm if the status is stale, then recreates the alarm. The firing time is kept in
 * preferences under the alarm's key.
 */
package com.zalrobex.weplansdk.repository.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLogRepository
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

import com.zalrobex.utils.async.doAsync

abstract class AlarmEventDetector(
    private val context: Context,
    private val alarm: Alarm
) : EventDetector<Alarm>() {

    /**
     * Needed to distinguish alarm broadcast among different apps.
     */
    private val packageHash: Int = context.applicationInfo.packageName.hashCode()
    private val alarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }
    private val alarmLogRepository: AlarmLogRepository by lazy {
        context.getRepositoryInjector().alarmLogRepository
    }
    /**
     * Keeps the receiver from being registered twice or unregistered when it was never registered.
     */
    private var started = false
    private val preferences: PreferencesManager = context.getRepositoryInjector().preferencesManager

    /**
     * Lazy, so one receiver instance exists; stop must unregister the very object that start
     * registered.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                //makesure current status is updated
                if (this.isStatusStale()) {
                    updateAlarmStatus()
                }
                //once received recreate the alarm upon which BroadcastReceiver will be called
                doAsync {
                    // doAsync lets onReceive return before rescheduling; the status update above
                    // has already run synchronously.
                    recreateAlarm()
                }
            }

            // Stale when there is no status yet or it is older than ten minutes
            private fun isStatusStale(): Boolean {
                // The limit is 600000 ms: a status with elapsedTimeInMillis 660000 triggers an
                // update, one with 300000 does not.
                return getLatestStatus() == null || (getLatestStatus()?.elapsedTimeInMillis ?: 0)> 10 * 60 * 1000
            }
        }
    }


    override fun refresh() {
        updateAlarmStatus()
    }

    final override fun start() {

        if (!started) {
            IntentFilter().apply {
                addAction(actionName)
                // RECEIVER_NOT_EXPORTED means only broadcasts from this app are delivered.
                ContextCompat.registerReceiver(context, receiver, this, ContextCompat.RECEIVER_NOT_EXPORTED)
            }
        }

        started = true

        //recreating alarm
        doAsync {
            // This runs on every start call, so calling start again while started still
            // reschedules.
            recreateAlarm()
        }
    }


    private fun updateAlarmStatus() {
        updateStatus(alarm)
        alarmLogRepository.add(alarm)
    }

    private fun createPendingIntent(): PendingIntent {
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code and action, so
        // rescheduling replaces the earlier alarm. FLAG_IMMUTABLE satisfies newer Android's
        // mutability requirement.
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            Intent(actionName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Schedules the alarm again with the given pending intent.
     */
    abstract fun recreateAlarm(pendingIntent: PendingIntent = createPendingIntent())

    final override fun stop() {
        try {
            if (started) {
                context.unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            // Failures here are only logged, and started is reset in any case.
            Logger.Log.error(e, "Error unregistering alarm")
        }

        started = false
    }

    /**
     * Adding packageHash gives each alarm a request code of its own in each app.
     */
    private val requestCode: Int
        get() = alarm.rawCode + packageHash

    /**
     * The same string serves the receiver's filter and the broadcast intent, so both must stay in
     * step.
     */
    private val actionName: String
        get() = alarm.rawType + "_" + packageHash.toString()

    var currentFiringDate: WeplanDate
        get() = WeplanDate(preferences.getLongPreference(alarm.key))
        private set(value) = preferences.saveLongPreference(alarm.key, value.millis)

    /**
     * Stores the firing date and schedules a repeating alarm.
     */
    protected fun setRepeating(
        triggerAt: WeplanDate,
        intervalMillis: Long,
        operation: PendingIntent,
        type: Int = AlarmManager.RTC_WAKEUP
    ) {
        currentFiringDate = triggerAt
        alarmManager.setRepeating(type, triggerAt.millis, intervalMillis, operation)
        Logger.Log.tag("Alarm").debug("Alarm $alarm will fire at ${WeplanDateUtils.formatDateTime(triggerAt.millis)}")
    }

    /**
     * Stores the firing date and schedules an exact alarm, falling back to an inexact one on failure.
     */
    protected fun setExact(
        triggerAt: WeplanDate,
        operation: PendingIntent,
        type: Int = AlarmManager.RTC_WAKEUP
    ) {
        // The date is stored before scheduling, so it is saved even when the fallback path is
        // taken.
        currentFiringDate = triggerAt

        try {
            when {
                OSVersionUtils.isGreaterOrEqualThanMarshmallow() ->
                    alarmManager.setExactAndAllowWhileIdle(type, triggerAt.millis, operation)
                OSVersionUtils.isGreaterOrEqualThanKitkat() ->
                    alarmManager.setExact(type, triggerAt.millis, operation)
                else ->
                    alarmManager.set(type, triggerAt.millis, operation)
            }
        } catch (e: Exception) {
            alarmManager.set(type, triggerAt.millis, operation)
        }
        Logger.Log.tag("Alarm").debug("Alarm $alarm will fire at ${WeplanDateUtils.formatDateTime(triggerAt.millis)}")
    }
}

/*
 * Runs ConstraintWorkCoordinator work on a repeating, inexact alarm that does not wake the device.
 * scheduleInexactAlarm and cancelAlarm build the PendingIntent through the same method, with the
 * same receiver, action and request code, so a cancel targets the alarm that was set. When the
 * alarm fires, onReceive checks the action and starts doWork in a GlobalScope coroutine that is
 * not tied to the receiver's lifetime. Both alarm operations run inside
 * SafeActionUtils.tryCatchThrowable.
 */
package io.vallelin.locs.initialize

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.utils.logging.getXLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NonWakeupAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        getXLog().i(
                "context = $context, intent = $intent"
        )

        // A null context or intent, or any other action, is only logged.
        if (context != null && intent != null && intent.action == "nonWakeupAlarmAction") {
            GlobalScope.launch {
                ConstraintWorkCoordinator.doWork(
                        context
                )
            }
        }
    }

    companion object {

        private const val REQUEST_CODE = 100

        fun scheduleInexactAlarm(context: Context, intervalMillis: Long) {
            SafeActionUtils.tryCatchThrowable {
                provideAlarmManagerOrNull(context)?.apply {
                    // ELAPSED_REALTIME counts time since boot without waking the device; with
                    // intervalMillis 900000 the first trigger comes about 15 minutes from now,
                    // then roughly every 15 minutes.
                    setInexactRepeating(
                            AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + intervalMillis,
                            intervalMillis,
                            providePendingIntent(context)
                    )
                }
            }
        }

        fun cancelAlarm(context: Context) {
            SafeActionUtils.tryCatchThrowable {
                provideAlarmManagerOrNull(context)?.cancel(
                        providePendingIntent(context)
                )
            }
        }

        fun provideAlarmManagerOrNull(context: Context): AlarmManager? {
            return context.applicationContext.getSystemService(
                    Context.ALARM_SERVICE) as? AlarmManager
        }

        fun providePendingIntent(context: Context): PendingIntent {
            val intent = Intent(
                    context.applicationContext,
                    NonWakeupAlarmReceiver::class.java
            )
            intent.action = "nonWakeupAlarmAction"

            // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with this request code;
            // FLAG_IMMUTABLE is added only from API 23, where it exists.
            return PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_CANCEL_CURRENT
                    }
            )
        }

    }
}

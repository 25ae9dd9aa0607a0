/*
 * Schedules a monitor by building a broadcast PendingIntent to MonitorScheduleReceiver, keyed by
 * the monitor's requestCode and carrying its id and repetition rate, and registering it with
 * AlarmManager. cancel rebuilds a PendingIntent from the same requestCode to remove that alarm.
 * The monitor's exactTiming flag and the device API level decide which AlarmManager call is used.
 * The class keeps no state, so callers must pass the same requestCode to schedule and cancel.
 */
package io.neun;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import org.solvolor.sclibrary.monitor.MonitorScheduleReceiver;

/**
 * Sets and cancels the one-shot alarm that triggers a monitor. Each schedule call schedules a
 * single run repetitionRate ms from now.
 */
public class MonitorAlarmHelper {

//schedule the next run of the monitor
    public void schedule(Context context, MonitorConfig monitor){
        String key = monitor.monitorId;
        // Each monitor needs its own requestCode, because two monitors sharing one would replace
        // each other's pending alarm.
        int requestCode = monitor.requestCode;
        long repetitionRate = monitor.repetitionRate;
        Intent intent = new Intent(context,MonitorScheduleReceiver.class);
        intent.putExtra("monitorID", key);
        intent.putExtra("repetitionRate", repetitionRate);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this requestCode so the new
        // extras take effect. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context,requestCode, intent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if(monitor.exactTiming) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setAlarmClock expects a wall-clock time, so this branch uses
                // System.currentTimeMillis; with repetitionRate 900000 the alarm fires 15 minutes
                // from now.
                AlarmManager.AlarmClockInfo nextAlarmInfo = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + repetitionRate, alarmIntent);
                alarmManager.setAlarmClock(nextAlarmInfo, alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // elapsedRealtime counts from boot and includes sleep, so the delay is not
                // affected by changes to the wall clock.
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repetitionRate, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repetitionRate, alarmIntent);
            }
        }else{
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later this call fires even while the device is in Doze idle mode.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repetitionRate, alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repetitionRate, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repetitionRate, alarmIntent);
            }
        }

    }

    public void cancel(Context context, int requestCode){
        AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,MonitorScheduleReceiver.class);
        // This intent carries no extras. PendingIntent matching ignores extras, so only
        // requestCode and the receiver class must match those used in schedule.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Does nothing if no alarm is pending for this requestCode.
        alarmManager.cancel(cancelIntent);
    }
}

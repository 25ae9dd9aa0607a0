package org.solvolor.sclibrary.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.neun.PeriodicMonitorHelper;

/**
 * Receives a monitor's alarm (the "monitorID" extra set by MonitorAlarmHelper) and starts the
 * monitor's next run, which also sets its next alarm.
 */
public class MonitorScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String monitorId = intent.getStringExtra("monitorID");
        if (monitorId != null) {
            new PeriodicMonitorHelper().start(context, monitorId);
        }
    }
}

/*
 * Loads the monitor's configuration through MonitorManager, schedules its alarm with
 * MonitorAlarmHelper, then launches MonitorForegroundService with the monitor ID passed as the
 * "id" extra.
 */
package io.neun;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import org.solvolor.sclibrary.monitor.MonitorForegroundService;

public class PeriodicMonitorHelper {

    public void start(Context c, String monitorID) {

        MonitorConfig monitor = new MonitorManager().loadMonitor(c,monitorID);

        new MonitorAlarmHelper().schedule(c,monitor);

        Intent startIntent = new Intent(c, MonitorForegroundService.class);
        startIntent.putExtra("id",monitorID);
        ContextCompat.startForegroundService(c, startIntent);
    }

}

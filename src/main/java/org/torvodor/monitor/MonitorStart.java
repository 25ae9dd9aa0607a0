package org.torvodor.monitor;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Schedules the monitor's alarm, then starts the foreground service with the id in the "id" extra.
 */
public class MonitorStart {

    public void startMonitor(Context c, String monitorID) {

        Monitor monitor = new Monitors().getMonitor(c,monitorID);

        new MonitorSchedule().setAlarm(c,monitor);

        Intent startIntent = new Intent(c, MonitorForegroundService.class);
        startIntent.putExtra("id",monitorID);
        ContextCompat.startForegroundService(c, startIntent);
    }

}

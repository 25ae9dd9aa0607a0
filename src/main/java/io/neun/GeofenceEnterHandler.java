package io.neun;

import android.content.Context;

/**
 * Entering a monitor's location starts the monitor: it runs now and then on its alarm.
 */
public class GeofenceEnterHandler {

    public void handle(Context context, String monitorId) {
        MonitorConfig monitor = new MonitorManager().loadMonitor(context, monitorId);
        if (monitor != null && monitor.active) {
            new PeriodicMonitorHelper().start(context, monitorId);
        }
    }
}

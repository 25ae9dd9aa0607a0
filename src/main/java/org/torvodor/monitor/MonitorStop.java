package org.torvodor.monitor;

import android.content.Context;

/**
 * Only cancels the alarm. A running service and any geofence are left as they are.
 */
public class MonitorStop {

    public void stopMonitor(Context c, String monitorID) {

        Monitor monitor = new Monitors().getMonitor(c,monitorID);

        new MonitorSchedule().cancelAlarm(c, monitor);

    }
}

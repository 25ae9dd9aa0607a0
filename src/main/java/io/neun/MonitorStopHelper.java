package io.neun;

import android.content.Context;

/**
 * Only cancels the alarm. A running service and any geofence are left as they are.
 */
public class MonitorStopHelper {

    public void stop(Context c, String monitorID) {

        MonitorConfig monitor = new MonitorManager().loadMonitor(c,monitorID);

        new MonitorAlarmHelper().cancel(c, monitor.requestCode);

    }
}

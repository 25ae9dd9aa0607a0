package io.neun;

import android.content.Context;

/**
 * Leaving a monitor's location stops its alarm until the location is entered again.
 */
public class GeofenceExitHandler {

    public void handle(Context context, String monitorId) {
        if (new MonitorManager().loadMonitor(context, monitorId) != null) {
            new MonitorStopHelper().stop(context, monitorId);
        }
    }
}

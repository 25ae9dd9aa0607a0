/*
 * Keeps monitor settings as JSON strings in the "Monitors" preferences file, keyed by monitor id,
 * and starts, schedules or stops their work to match. Saving goes through saveMonitorJson, and
 * changes that should refresh listeners end with a local "MonitorUpdate" broadcast. Reads turn
 * stored strings back into MonitorConfig objects.
 */
package io.neun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorManager {
    private static final long REFERENCE_TIME = 1577836800000L;

    // Seconds elapsed since 2020-01-01 00:00 UTC.
    public static int getEpochSeconds() {
        // Integer division drops the remainder: 90,500 ms past the reference gives 90. A clock set
        // before the reference gives a negative result.
        return (int) ((System.currentTimeMillis() - REFERENCE_TIME) / 1000);
    }

    /**
     * Logs the change, stores the config, then picks its work: an active config with geofencing on
     * and a location set gets a geofence plus an alarm; any other active config gets periodic
     * monitoring; an inactive one has its alarm cancelled by request code and its monitoring
     * stopped.
     */
    public void saveAndSchedule(Activity activity, MonitorConfig monitorConfig) {
        Analytics.logEvent(activity, "ping_monitor_add_or_update", null);
        JSONObject json = monitorConfig.toJson();
        try {
            saveMonitorJson(activity, monitorConfig.monitorId, json);
            if (monitorConfig.active) {
                if (monitorConfig.geofenceEnabled && monitorConfig.geofenceLocation != null) {
                    new GeofenceMonitorHelper().add(activity, monitorConfig);
                    new MonitorAlarmHelper().schedule(activity, monitorConfig);
                } else {
                    new PeriodicMonitorHelper().start(activity, monitorConfig.monitorId);
                }
            } else {
                new MonitorAlarmHelper().cancel(activity, monitorConfig.requestCode);
                new MonitorStopHelper().stop(activity, monitorConfig.monitorId);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        sendUpdateBroadcast(activity);
    }

    /**
     * Returns null for a null context, an id with no stored entry, or a string that is not valid
     * JSON.
     */
    public MonitorConfig loadMonitor(Context context, String monitorId) {
        if (context != null) {
            try {
                String json = context.getSharedPreferences("Monitors", Context.MODE_PRIVATE).getString(monitorId, null);
                if (json != null) {
                    return new MonitorConfig(new JSONObject(json));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ArrayList<MonitorConfig> loadAllMonitors(Context context) {
        ArrayList<MonitorConfig> monitors = new ArrayList<>();
        if (context != null) {
            Map<String, ?> all = context.getSharedPreferences("Monitors", Context.MODE_PRIVATE).getAll();
            for (String key : all.keySet()) {
                // Only keys starting with "Monitor_" are read here, so an entry stored under
                // another id is skipped by this method even though loadMonitor can still find it
                // by id.
                if (key.startsWith("Monitor_")) {
                    try {
                        monitors.add(new MonitorConfig(new JSONObject((String) all.get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return monitors;
    }

    /**
     * A null config does nothing. Otherwise the alarm, geofence and helper-side data are cleared
     * and the broadcast is sent before the stored entry is removed.
     */
    public void deleteMonitor(Activity activity, MonitorConfig monitorConfig) {
        if (monitorConfig != null) {
            new MonitorAlarmHelper().cancel(activity, monitorConfig.requestCode);
            new GeofenceMonitorHelper().remove(activity, monitorConfig);
            new MonitorDeleteHelper().delete(activity, monitorConfig.monitorId);
            sendUpdateBroadcast(activity);
            activity.getSharedPreferences("Monitors", Context.MODE_PRIVATE).edit().remove(monitorConfig.monitorId).apply();
        }
    }

    /**
     * Re-saves and broadcasts without touching alarms, geofences or periodic monitoring, unlike
     * saveAndSchedule.
     */
    public void updateMonitor(Context context, MonitorConfig monitorConfig) {
        Analytics.logEvent(context, "ping_monitor_update", null);
        JSONObject json = monitorConfig.toJson();
        saveMonitorJson(context, monitorConfig.monitorId, json);
        sendUpdateBroadcast(context);
    }

    /**
     * Stores the server response in the config and re-saves it; no broadcast is sent.
     */
    public void setMonitorJson(Context context, MonitorConfig monitorConfig, JSONObject serverJson) {
        monitorConfig.serverJson = serverJson;
        saveMonitorJson(context, monitorConfig.monitorId, monitorConfig.toJson());
    }

    public void sendUpdateBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MonitorUpdate"));
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. A null
     * context or json raises the declared NullPointerException.
     */
    public final void saveMonitorJson(Context context, String monitorId, JSONObject json) throws NullPointerException {
        context.getSharedPreferences("Monitors", Context.MODE_PRIVATE).edit().putString(monitorId, json.toString()).apply();
    }
}

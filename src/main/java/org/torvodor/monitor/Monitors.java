/*
 * Keeps monitors as JSON strings in the private "Monitors" SharedPreferences file, keyed by
 * monitor id, and reads them back as Monitor objects. Every write goes through
 * addMonitorToSharedPreferences. addOrUpdateMonitor and removeMonitor also arm or clear alarms,
 * geofences, running monitors and history for that id. Each change except updateMonitorServerJSON
 * ends with a local "MonitorUpdate" broadcast so listeners can refresh.
 */
package org.torvodor.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;

public class Monitors {

    /**
     * Returns each entry whose key starts with "Monitor_", parsed from JSON; entries that fail to
     * parse are skipped after the stack trace prints, and a null context gives an empty list.
     * Order follows the map returned by getAll.
     */
    public ArrayList<Monitor> getMonitors(Context c) {
        ArrayList<Monitor> monitors = new ArrayList<>();

        if (c != null) {
            SharedPreferences sharedPreferences = c.getSharedPreferences("Monitors", Context.MODE_PRIVATE);
            Map<String, ?> allEntries = sharedPreferences.getAll();

            for (String key : allEntries.keySet()) {
                if (key.startsWith("Monitor_")) {
                    String value = (String) allEntries.get(key);
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        Monitor monitor = new Monitor(jsonObject);
                        monitors.add(monitor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return monitors;
    }

    /**
     * Writes config under the given key with apply, so the disk write happens asynchronously; a
     * null context or config throws NullPointerException, which addOrUpdateMonitor catches.
     */
    private void addMonitorToSharedPreferences(Context c, String monitorName, JSONObject config) throws NullPointerException {
        c.getSharedPreferences("Monitors", Context.MODE_PRIVATE).edit()
                .putString(monitorName, config.toString()).apply();
    }

    /**
     * Looks up the exact key; a null context, a missing key or unparsable JSON all yield null.
     */
    public Monitor getMonitor(Context c, String monitorID) {
        Monitor monitor = null;
        if (c != null) {
            SharedPreferences sharedPreferences = c.getSharedPreferences("Monitors", Context.MODE_PRIVATE);
            String monitorJSON = sharedPreferences.getString(monitorID, null);
            if (monitorJSON != null) {
                try {
                    JSONObject jsonObject = new JSONObject(monitorJSON);
                    monitor = new Monitor(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return monitor;
    }

    /**
     * Saves first, then picks a scheduling path: an active geofenced monitor with a location gets
     * an alarm and a geofence, other active monitors start directly, and inactive ones lose their
     * geofence and are stopped. A NullPointerException from any step skips the remaining ones, but
     * the list broadcast still runs.
     */
    public void addOrUpdateMonitor(Activity activity, Monitor monitor) {
        AnalyticsEvent.log(activity, AnalyticsEventNames.ping_monitor_add_or_update, null);
        JSONObject jsonObject = monitor.toJSONObject();
        try {
            addMonitorToSharedPreferences(activity, monitor.id, jsonObject);

            if (monitor.active) {
                if (monitor.geofence && monitor.geofenceLocation != null) {
                    new MonitorSchedule().setAlarm(activity, monitor);
                    new MonitorGeofence().addGeofence(activity, monitor);
                } else {
                    new MonitorStart().startMonitor(activity, monitor.id);
                }
            } else {
                new MonitorGeofence().removeGefence(activity, monitor.requestCode);
                new MonitorStop().stopMonitor(activity, monitor.id);
            }
        } catch (NullPointerException npe) {
        }
        updateMonitorsList(activity);
    }

    /**
     * Seconds elapsed since a fixed offset of 1577836800000 ms, cast to int; 90 seconds after the
     * offset, for example, yields 90. Calls within the same second return the same value.
     */
    public static int newMonitorID() {
        return (int) ((System.currentTimeMillis() - 1577836800000L) / 1000);//1577836800000 = Jan 01 2020 00:00:00 GMT+00:00
    }

    /**
     * Persists and broadcasts without touching alarms, geofences or running state, unlike
     * addOrUpdateMonitor.
     */
    public void updateMonitor(Context c, Monitor monitor) {
        AnalyticsEvent.log(c, AnalyticsEventNames.ping_monitor_update, null);
        addMonitorToSharedPreferences(c, monitor.id, monitor.toJSONObject());
        updateMonitorsList(c);
    }

    public void updateMonitorsList(Context c) {
        Intent setupIntent = new Intent("MonitorUpdate");
        LocalBroadcastManager.getInstance(c).sendBroadcast(setupIntent);
    }

    /**
     * Attaches the server response to the monitor object and persists it, with no list broadcast.
     */
    public void updateMonitorServerJSON(Context c, Monitor monitor, JSONObject jsonObject) {
        monitor.serverJSON = jsonObject;
        addMonitorToSharedPreferences(c, monitor.id, monitor.toJSONObject());
    }

    /**
     * An unknown id gives a null monitor, which the overload below ignores.
     */
    public void removeMonitor(Activity activity, String id) {
        removeMonitor(activity, getMonitor(activity, id));
    }

    /**
     * Clears the geofence, alarm and history for the id and broadcasts, and only then removes the
     * stored entry.
     */
    public void removeMonitor(Activity activity, Monitor monitor) {
        if (monitor != null) {
            new MonitorGeofence().removeGefence(activity, monitor.requestCode);
            new MonitorSchedule().cancelAlarm(activity, monitor);
            new MonitorHistory().deleteAllWithID(activity, monitor.id);
            updateMonitorsList(activity);
            activity.getSharedPreferences("Monitors", Context.MODE_PRIVATE).edit().remove(monitor.id).apply();
        }
    }
}

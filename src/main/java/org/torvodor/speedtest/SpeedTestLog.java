package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.customlogs.CustomLogs;

/**
 * Describes the connection a test is meant for and writes the outcome of each test run into the
 * custom logs.
 */
public class SpeedTestLog {

    /** The given values under their names; null values are left out. */
    public JSONObject getConnectionObject(String connectionType, String connectionSub, String SSID, String BSSID, String carrier, Double latitude, Double longitude) {
        JSONObject connection = new JSONObject();
        try {
            connection.putOpt("ConnectionType", connectionType);
            connection.putOpt("ConnectionSub", connectionSub);
            connection.putOpt("SSID", SSID);
            connection.putOpt("BSSID", BSSID);
            connection.putOpt("Carrier", carrier);
            connection.putOpt("Latitude", latitude);
            connection.putOpt("Longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return connection;
    }

    /** One log line: test type, outcome, reason, the measured values and the connection. */
    public void addTestResult(Context context, boolean saveResult, String testType, JSONObject connectionObject, HashMap<String, Object> results,
                              boolean reset, boolean finished, boolean cancelled, String reason, Location location) {
        String outcome = finished ? "finished" : cancelled ? "cancelled" : reset ? "reset" : "stopped";
        StringBuilder log = new StringBuilder().append(testType).append(" ").append(outcome);
        if (reason != null) {
            log.append(" (").append(reason).append(")");
        }
        if (results != null) {
            log.append(" ping ").append(results.get("Ping")).append(" download ").append(results.get("Download"))
                    .append(" upload ").append(results.get("Upload"));
        }
        if (connectionObject != null) {
            log.append(" ").append(connectionObject);
        }
        if (location != null) {
            log.append(" at ").append(location.getLatitude()).append(",").append(location.getLongitude());
        }
        new CustomLogs().addLogEntry(context, log.toString());
    }
}

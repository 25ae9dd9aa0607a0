/*
 * Decides whether a monitor may run on the current network by comparing its saved connection type,
 * and for Wi-Fi its SSID, with what NetworkStatus reports. execute returns a map where "Run" holds
 * the Boolean verdict and "Errors" holds a JSONObject naming the failed check and the value
 * actually seen.
 */
package io.neun;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PingExecutor {

    public HashMap<String, Object> execute(Context context, MonitorConfig monitor) {
        Object currentValue;
        Object monitorValue;
        boolean run = true;
        JSONObject errors = new JSONObject();

        NetworkStatus networkStatus = new NetworkStatus(context);

        currentValue = networkStatus.getConnectionType();

        // If no connection - exit
        if (currentValue == null) {
            run = false;
            try { errors.put("connectionCheck", false); errors.put("connection", "none"); } catch (JSONException e) { e.printStackTrace(); }
        }
        else {

            // Check connection type
            monitorValue = monitor.connectionType;
            // Matching ignores case, so a saved "WIFI" passes on a reported "wifi"; a monitor with
            // no connectionType accepts any connection.
            if (monitor.connectionType != null
                    && !monitorValue.toString().equalsIgnoreCase(networkStatus.getConnectionType())) {
                run = false;
                try { errors.put("connectionCheck", false); errors.put("connection", networkStatus.getConnectionType()); } catch (JSONException e) { e.printStackTrace(); }
            }

            // Otherwise check ssid if requested
            else if (monitor.ssid != null && "wifi".equalsIgnoreCase(monitor.connectionType)) {
                Boolean ssidCorrect = false;
                // Unlike the type check, the SSID must match exactly, case included, and a
                // mismatch records the SSID that was seen.
                String currentSSID = networkStatus.getSsid();

                // If the current SSID matches with the saved ones
                // then monitor can run
                if (monitor.ssid.equals(currentSSID)) {
                    ssidCorrect = true;
                } else {

                    try { errors.put("ssidCheck", false); errors.put("ssid", currentSSID); } catch (JSONException e) { e.printStackTrace(); }
                    run = false;
                }
            }
        }
        HashMap<String, Object> returnVal = new HashMap<>();

        returnVal.put("Errors", errors);
        returnVal.put("Run", run);
        return returnVal;
    }
}

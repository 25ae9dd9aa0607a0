/*
 * Fetches the public IP and coordinates from the same configurable JSON service with a fixed 60 s
 * timeout. They are returned under keys IP, lat and gLat, lon and gLng; DetermineBestServer reads
 * lat and lon as a fallback location. Coordinates are also saved as floats to the "Location"
 * preferences. A cancel before the request, a failed request or an unparsable body returns null.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;
import org.torvodor.support.ServerRequests;

public class ExternalIPAndLocation {

    Boolean cancelled = false;
    private Context context;

    public ExternalIPAndLocation(Context context) {
        this.context = context;
    }

    private Boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    protected HashMap<String, Object> startExternalIP() {

        HashMap<String, Object> externalIPMap = new HashMap<String, Object>();
        try {

            String url = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("externalIPURL", "https://net.lookup-host.example/isp");

            if (isCancelled()) {
                return null;
            }

            int timeout = 60000;

            ServerRequests serverRequests = new ServerRequests();
            String jsonDataWhoer = serverRequests.getRequest(url, timeout);

            JSONObject jsonObjectWhoer = new JSONObject((jsonDataWhoer));

            // Each field sits in its own try, since get throws for a missing key; a missing or bad
            // field skips only that field.
            try {
                if (jsonObjectWhoer.get("query") != null) {
                    externalIPMap.put("IP", jsonObjectWhoer.get("query"));
                }
            } catch (Exception e) {
            }

            try {
                // An empty string is treated as no coordinate.
                if ((jsonObjectWhoer.get("lat") != null) && (!jsonObjectWhoer.getString("lat").equalsIgnoreCase(""))) {
                    Double Lat = jsonObjectWhoer.getDouble("lat");
                    externalIPMap.put("gLat", Lat);
                    externalIPMap.put("lat", Lat);
                    // Stored as a float, so the saved value carries less precision than the
                    // returned double.
                    this.context.getSharedPreferences("Location", Context.MODE_PRIVATE)
                            .edit()
                            .putFloat("LastLatitude", Lat.floatValue())
                            .apply();
                }
            } catch (Exception e) {
            }

            try {
                if ((jsonObjectWhoer.get("lon") != null) && (!jsonObjectWhoer.getString("lon").equalsIgnoreCase(""))) {
                    Double Lon = jsonObjectWhoer.getDouble("lon");
                    externalIPMap.put("gLng", Lon);
                    externalIPMap.put("lon", Lon);
                    this.context.getSharedPreferences("Location", Context.MODE_PRIVATE)
                            .edit()
                            .putFloat("LastLongitude", Lon.floatValue())
                            .apply();
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {
            // Unlike ExternalIP, a request or parse failure returns null, not a partial map.
            return null;
        }

        return externalIPMap;
    }
}

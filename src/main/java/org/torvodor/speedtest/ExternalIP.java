/*
 * Looks up the device's public IP details from a JSON web service with the caller's timeout and
 * returns them as a map with keys IP, IPType, ISP, IP_lat and IP_lon, plus the raw JSON under
 * ISP_json. Coordinates are cached in static fields shared by all instances and reused when a
 * response lacks them. A reported country code is saved to the "UserCountry" preferences.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;
import org.torvodor.support.ServerRequests;

public class ExternalIP {

    Boolean cancelled = false;
    private Context context;
    /**
     * Last coordinates seen by any instance; being static, they outlive each object and fill gaps
     * in later responses.
     */
    private static Double lastLatitude = null;
    private static Double lastLongitude = null;

    public ExternalIP(Context context) {
        this.context = context;
    }

    private Boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public HashMap<String, Object> startExternalIP(int timeout) {

        HashMap<String, Object> externalIPMap = new HashMap<>();

        try {
            // The service URL can be overridden through the "externalIPURL" setting, as in
            // ExternalIPAndLocation.
            String url = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("externalIPURL", "https://net.lookup-host.example/isp");

            // Cancellation is checked once, before the request; a cancel after this point does not
            // stop the call.
            if (isCancelled()) {
                return null;
            }

            ServerRequests serverRequests = new ServerRequests();
            String jsonDataWhoer = serverRequests.getRequest(url, timeout);
            JSONObject jsonObjectWhoer = new JSONObject((jsonDataWhoer));

            // isNull is true for a missing key as well as for JSON null, so absent fields are just
            // skipped.
            if (!jsonObjectWhoer.isNull("query")) {
                externalIPMap.put("IP", jsonObjectWhoer.get("query"));
            }

            if (!jsonObjectWhoer.isNull("ipType")) {
                externalIPMap.put("IPType", jsonObjectWhoer.getString("ipType"));
            }

            if (!jsonObjectWhoer.isNull("isp")) {
                externalIPMap.put("ISP", jsonObjectWhoer.getString("isp"));
            }

            if (!jsonObjectWhoer.isNull("lat")) {
                externalIPMap.put("IP_lat", jsonObjectWhoer.getDouble("lat"));
                lastLatitude = jsonObjectWhoer.getDouble("lat");
            } else if (lastLatitude != null) {
                externalIPMap.put("IP_lat", lastLatitude);
            }

            if (!jsonObjectWhoer.isNull("lon")) {
                externalIPMap.put("IP_lon", jsonObjectWhoer.getDouble("lon"));
                lastLongitude = jsonObjectWhoer.getDouble("lon");
            } else if (lastLongitude != null) {
                externalIPMap.put("IP_lon", lastLongitude);
            }

            // The whole parsed response is passed along too, for fields not copied above.
            externalIPMap.put("ISP_json", jsonObjectWhoer);

            if (!jsonObjectWhoer.isNull("countryCode")) {
                if (jsonObjectWhoer.has("countryCode")) {
                    this.context.getSharedPreferences("UserCountry", Context.MODE_PRIVATE).edit().putString("CountryCode", jsonObjectWhoer.getString("countryCode")).apply();
                }
            }

        } catch (Exception e) {
        }

        // Any failure is swallowed and the entries added before it are returned, so a failed
        // request yields an empty map, not null.
        return externalIPMap;
    }
}

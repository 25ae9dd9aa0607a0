/*
 * Posts the network, location and final download speed of a test to the API's funnel endpoint and
 * caches the parsed reply in static fields shared by every instance. A call returns the cached
 * reply if there is one, returns null while a request is in progress, and otherwise sends the
 * request and waits for its reply. resetRequest clears both fields so that the next call posts
 * again.
 */
package org.torvodor.funnel;

import android.app.Activity;
import android.location.Location;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;

class FunnelFromAPI {

    /**
     * Shared by all instances; once set, getSpeedSupport returns it without contacting the server
     * until resetRequest runs.
     */
    private static JSONObject responseJson;
    /**
     * True from the moment a request starts until its reply arrives or parsing fails; other calls
     * in that window get null.
     */
    private static boolean running;

    /**
     * Needed before reporting a new measurement, because otherwise the previous reply keeps being
     * returned.
     */
    void resetRequest() {
        running = false;
        responseJson = null;
    }

    /**
     * Sends the infos about the network connection, the location and the finish speed and returns the server's response JSON if available
     */
    JSONObject getSpeedSupport(Activity context, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String ip, String isp, Integer rssi, float finishSpeed, Location location) {
        if (context == null) {
            return null;
        }

        // The cache is checked before the running flag, so a finished request always wins over a
        // new one.
        if (responseJson != null) {
            return responseJson;
        }

        if (running) {
            return null;
        }

        running = true;
        // Locale.ENGLISH keeps the formatting independent of the device locale; the result is the
        // resolved API base with "/funnel" appended.
        String url = String.format(Locale.ENGLISH, "%s/funnel", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));

        JSONObject postInfos = new JSONObject();
        // Without a location both stay null, and JSONObject.put with a null value leaves the key
        // out of the body.
        Double latitude = null;
        Double longitude = null;
        if (location != null) {
            latitude = Double.valueOf(location.getLatitude());
            longitude = Double.valueOf(location.getLongitude());
        }
        try {
            postInfos.put("latitude", latitude);
            postInfos.put("longitude", longitude);
            postInfos.put("download", finishSpeed);
            postInfos.put("connectionType", connectionType);
            postInfos.put("connectionSub", connectionSub);
            postInfos.put("carrier", carrier);
            postInfos.put("ssid", ssid);
            postInfos.put("bssid", bssid);
            postInfos.put("encryption", encryption);
            postInfos.put("ip", ip);
            postInfos.put("isp", isp);
            postInfos.put("signalStrength", rssi);
            postInfos.put("locale", Locale.getDefault().toString());
            postInfos.put("language", Locale.getDefault().getLanguage());
            postInfos.put("locale_cc", Locale.getDefault().getCountry());
            ServerRequests serverRequests = new ServerRequests();

            String response = serverRequests.postJsonRequestWithResponse(url, 10000, postInfos);
            // A null reply or a reply equal to "OK" in any case is not cached, so the method
            // returns null and the next call posts again.
            running = false;

            if (response != null && !response.equalsIgnoreCase("OK")) {
                responseJson = new JSONObject(response);
                running = false;
                return responseJson;
            } else if (response == null) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            running = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            running = false;
        }

        return null;
    }
}

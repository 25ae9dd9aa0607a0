/*
 * Fetches the background speed test configuration from the server and stores it, at most once per
 * configured number of days unless forced. The time of the last attempt sits under "LastUpdate" in
 * the "AnalyticsSettings" preferences. It is written before the request is sent, so an attempt
 * that fails still starts a new wait. The request runs on a new thread, so callers return at once.
 * A JSON reply is stored through BackgroundSpeedTestSettings.
 */
package org.torvodor.backgroundSpeedTest;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.ServerRequests;

public class GetBackgroundTestServerSettings {

    //Get the content of shared preferences
    private long getLastUpdate(Context context){
        // With no context, or no stored value, 0 is returned, so the elapsed time becomes the
        // whole epoch time and the day check passes.
        long lastUpdate = 0L;
        if (context != null) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE);
            lastUpdate = sharedpreferences.getLong("LastUpdate", 0);
        }
        return lastUpdate;
    }
    public void checkIfUpdateNecessaryAndDo(final Context context) {
        checkIfUpdateNecessaryAndDo(context, false);
    }

    //Check if configuration must be updated
    public void checkIfUpdateNecessaryAndDo(final Context context, boolean force) {

        //Get last update of configuration settings
        long lastUpdate = getLastUpdate(context);

        long now = System.currentTimeMillis();
        long timeSinceUpdate = now - lastUpdate;

        // Integer division drops partial days. For example, 47 hours since the last update gives 1
        // day.
        long daysSinceUpdate = timeSinceUpdate/1000/60/60/24;

        // The comparison is strict. With a frequency of 1, an update needs daysSinceUpdate of 2,
        // meaning at least 48 hours.
        if (force || (daysSinceUpdate > BackgroundSpeedTestSettings.updateFrequencyInDays(context))) {

            //Only update when connected
            NetworkInformation networkInformation = new NetworkInformation(context);

            // Without a Wi-Fi, cellular or ethernet connection nothing happens, and LastUpdate
            // stays unchanged, so the next call checks again.
            if (networkInformation.connectionIsWiFi() ||networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet())   {

                final SharedPreferences sharedpreferences = context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE);
                sharedpreferences.edit().putLong("LastUpdate", System.currentTimeMillis()).apply();

                final JSONObject requestBody = new JSONObject();

                String hash = BackgroundSpeedTestSettings.hash(context);
                String appId = new Identifier().appIdentifier(context);

                // Without an app identifier no request is sent. The hash is optional and is left
                // out when null.
                if (appId != null) {
                    try {
                        if (hash != null) {
                            requestBody.put("h",hash);
                        }
                        requestBody.put("p",appId);

                        requestBody.put("f","bst");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            ServerRequests serverRequests = new ServerRequests();
                            String serverResponse = serverRequests.postJsonRequestWithResponse(String.format(Locale.ENGLISH, "%s/configuration", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL))), 10000, requestBody);

                            // The replies "OK" and "404" count as status strings rather than
                            // configuration, and every other non-null reply is parsed as JSON.
                            if (serverResponse != null && !serverResponse.equalsIgnoreCase("OK") && !serverResponse.equalsIgnoreCase("404")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(serverResponse);
                                    // The reply is stored only if it has both "h" and "c"; any
                                    // other JSON object is dropped without notice.
                                    if (jsonObject.has("h") && jsonObject.has("c")) {
                                        BackgroundSpeedTestSettings.saveBSTServerSettings(context, jsonObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (serverResponse != null && serverResponse.equalsIgnoreCase("404")) {
                                    // A 404 reply means the server did not accept the app's
                                    // torvodor_id meta-data.
                                    Log.e("TorvoDor","SERVER REQUEST FAILED - bad manifest meta-data value for torvodor_id");
                                }
                            }
                        }
                    });
                    thread.start();
                }
            }
        }
    }
}

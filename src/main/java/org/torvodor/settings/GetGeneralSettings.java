/*
 * Refreshes the general configuration from the server, throttled by a timestamp kept in
 * SharedPreferences. Each call first runs the background-test server settings check. It then
 * proceeds only when the last check is older than the delay and a Wi-Fi, cellular or Ethernet
 * connection exists. The request is posted on a new thread, and a response carrying both "h" and
 * "c" is stored in SettingsCache and through GeneralSettings. The listener's onDone runs once per
 * call, either synchronously when nothing is fetched or from the worker thread after the request.
 */
package org.torvodor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import android.app.job.JobParameters;

import java.util.Locale;

import io.neun.SettingsCache;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.backgroundSpeedTest.GetBackgroundTestServerSettings;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.UpdateJobScheduler;

@SuppressWarnings("UnusedReturnValue")
public class GetGeneralSettings {

    public boolean checkIfUpdateNecessaryAndDo(final Context context, final Activity activity, final JobParameters job, final GetGeneralSettingsListener getGeneralSettingsListener) {
        GetBackgroundTestServerSettings backgroundTestServerSettings = new GetBackgroundTestServerSettings();
        backgroundTestServerSettings.checkIfUpdateNecessaryAndDo(context);

        // 20 * 60 * 60 * 1000 = 72000000 ms, twenty hours between background checks. With an
        // activity the wait shrinks to 10 seconds, so a foreground launch refreshes almost every
        // time.
        long delay = 20 * 60 * 60 * 1000;

        if (activity != null) {
            delay = 10000;
        }
        // lastChecked is 0 when never stored, so the first call always passes. A check at time T
        // followed by a background call at T plus 19 hours is skipped.
        if ((lastChecked(context) + delay) < System.currentTimeMillis()) {
            NetworkInformation networkInformation = new NetworkInformation(context);
            if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
                final JSONObject requestJson = new JSONObject();
                String hS = GeneralSettings.hash(context);
                String identifier = new Identifier().appIdentifier(context);
                if (identifier != null) {
                    try {
                        // The stored hash is sent only when one exists, so a first request carries
                        // just "p" and "f".
                        if (hS != null) {
                            requestJson.put("h", hS);
                        }
                        requestJson.put("p", identifier);
                        requestJson.put("f", "gen");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Stamped before the request starts, so a failed or slow request still blocks
                    // new attempts until the delay has passed again.
                    setLastChecked(context);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                ServerRequests serverRequests = new ServerRequests();
                                String output = serverRequests.postJsonRequestWithResponse(String.format(Locale.ENGLISH, "%s/configuration", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL))), 60000, requestJson);
                                // A null response (request failed) and the bodies "OK" and "404"
                                // leave the stored settings unchanged. Anything else is parsed as
                                // JSON.
                                if (output != null && !output.equalsIgnoreCase("OK") && !output.equalsIgnoreCase("404")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(output);
                                        // Both keys are required: "h" supplies the next request's
                                        // hash and "c" the values every GeneralSettings getter
                                        // reads.
                                        if (jsonObject.has("h") && jsonObject.has("c")) {
                                            // The newer screens and speed test read them through SettingsCache.
                                            SettingsCache.INSTANCE.setSettings(context, jsonObject);
                                            if (activity != null) {
                                                GeneralSettings.saveAndActivateFeatures(context, activity, jsonObject);
                                            } else {
                                                GeneralSettings.saveGeneralSettings(context, jsonObject);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (output != null && output.equalsIgnoreCase("404")) {
                                    // nothing to update
                                }

                            } finally {
                                // Inside finally so the listener and the job completion run even
                                // when the request or storage throws.
                                if (getGeneralSettingsListener != null) {
                                    getGeneralSettingsListener.onDone();
                                }
                                new UpdateJobScheduler().finishJob(context, job);
                            }
                        }
                    }).start();

                    // True means a request was started; its result arrives asynchronously through
                    // the listener.
                    return true;
                }
            }
        }
        // Reached when throttled, offline or without an app identifier. The listener is then
        // called on the caller's thread.
        if (getGeneralSettingsListener != null) {
            getGeneralSettingsListener.onDone();
        }
        return false;
    }

    /**
     * Returns 0 for a null context or when no check has been recorded.
     */
    private long lastChecked(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
            return settings.getLong("LastChecked", 0);
        }
        return 0;
    }

    private void setLastChecked(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
            settings.edit().putLong("LastChecked", System.currentTimeMillis()).apply();
        }
    }

    public interface GetGeneralSettingsListener {
        void onDone();
    }
}

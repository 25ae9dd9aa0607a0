package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per Wi-Fi network statistics of the older engine's tests, kept in the "SpeedTestStatistics"
 * preferences under the network's SSID and BSSID, separately for tests that the server is asked
 * about (testWithServer) and for the others. Latitude and longitude are stored with the entry.
 */
public class SpeedTestStatistics {

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("SpeedTestStatistics", Context.MODE_PRIVATE);
    }

    private String key(String SSID, String BSSID, boolean testWithServer) {
        return (testWithServer ? "server_" : "local_") + SSID + "_" + BSSID;
    }

    /**
     * Records a test on the network: finished counts a completed test and stamps its time; a
     * started test stores the server's decision whether the network is worth testing
     * (serverRunTest, null when not asked).
     */
    public void addSpeedTest(Context context, String SSID, String BSSID, Double latitude, Double longitude, boolean testWithServer, boolean finished, Boolean serverRunTest) {
        String key = key(SSID, BSSID, testWithServer);
        SharedPreferences.Editor editor = preferences(context).edit().putBoolean(key + "_known", true);
        if (latitude != null && longitude != null) {
            editor.putFloat(key + "_lat", latitude.floatValue()).putFloat(key + "_lon", longitude.floatValue());
        }
        if (finished) {
            editor.putInt(key + "_count", numberOfTests(context, SSID, BSSID, latitude, longitude, testWithServer) + 1)
                    .putLong(key + "_last", System.currentTimeMillis())
                    .putBoolean("ssid_" + (testWithServer ? "server_" : "local_") + SSID, true);
        }
        if (serverRunTest != null) {
            editor.putBoolean(key + "_test", serverRunTest);
        }
        editor.apply();
    }

    public int numberOfTests(Context context, String SSID, String BSSID, Double latitude, Double longitude, boolean testWithServer) {
        return preferences(context).getInt(key(SSID, BSSID, testWithServer) + "_count", 0);
    }

    /** Time of the last finished test in milliseconds, 0 when none. */
    public long lastTested(Context context, String SSID, String BSSID, Double latitude, Double longitude, boolean testWithServer) {
        return preferences(context).getLong(key(SSID, BSSID, testWithServer) + "_last", 0);
    }

    /** Whether anything is stored for the network. */
    public boolean hasMatch(Context context, String SSID, String BSSID, Double latitude, Double longitude, boolean testWithServer) {
        return preferences(context).getBoolean(key(SSID, BSSID, testWithServer) + "_known", false);
    }

    /** The server's stored decision for the network; true when it was never asked. */
    public Boolean testWiFiNetwork(Context context, String SSID, String BSSID, Double latitude, Double longitude, boolean testWithServer) {
        return preferences(context).getBoolean(key(SSID, BSSID, testWithServer) + "_test", true);
    }

    /** Whether a test on any network with this SSID was finished. */
    public boolean ssidTestedCombined(Context context, String SSID, boolean testWithServer) {
        return preferences(context).getBoolean("ssid_" + (testWithServer ? "server_" : "local_") + SSID, false);
    }
}

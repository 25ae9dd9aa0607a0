/*
 * Keeps speed-test failure counters in the private SharedPreferences file SpeedTestFailedStats:
 * one per SSID keyed by the SSID text, one for failures in a row, and one for all failures.
 * setFailedTest raises all three, resetFailedInARow clears the in-a-row counter and the given
 * SSID's counter, and tooManyFailedTestsForHT compares the counters with the HT limits from
 * settings.
 */
package org.torvodor.speedtest;

import android.content.Context;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;

public class SpeedTestFailedTests {

    /**
     * Each getter returns -1 for a null context and 0 for a key never written.
     */
    private int getContinuousFailedTests(Context context) {
        if (context == null) {
            return -1;
        }
        return context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).getInt("ContinuousAllSpeedTests", 0);
    }

    private int getAllFailedTests(Context context) {
        if (context == null) {
            return -1;
        }
        return context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).getInt("AllSpeedTests", 0);
    }

    public int getFailedSSID(Context context, String ssid) {
        if (ssid == null || context == null) {
            return -1;
        }
        return context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).getInt(ssid, 0);
    }

    /**
     * Example output: _FailedSSID-2_FailedInRow-1_FailedAll-5. The ssid argument is cast to
     * String, so a non-String value throws ClassCastException.
     */
    public String getFailedString(Context context, Object ssid) {
        if (ssid == null || context == null) {
            return "";
        }
        int ssidFailedTestsAmount = getFailedSSID(context, (String) ssid);
        int allFailedTestsAmount = getAllFailedTests(context);
        int continuousFailedTestsAmount = getContinuousFailedTests(context);
        return "_FailedSSID-" + ssidFailedTestsAmount + "_FailedInRow-" + continuousFailedTestsAmount + "_FailedAll-" + allFailedTestsAmount;
    }

    public void resetFailedInARow(Context context, String ssid) {
        if (context == null) {
            return;
        }
        // The all-failures total is kept; only the in-a-row counter and, when given, the SSID
        // counter are removed.
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().remove("ContinuousAllSpeedTests").apply();
        if (ssid != null) {
            context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().remove(ssid).apply();
        }
    }

    public void setFailedTest(Context context, String ssid) {
        if (ssid == null || context == null) {
            return;
        }
        // Each counter is read, increased by one and written back through its own editor and
        // apply.
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().putInt(ssid, getFailedSSID(context, ssid) + 1).apply();
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().putInt("ContinuousAllSpeedTests", getContinuousFailedTests(context) + 1).apply();
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().putInt("AllSpeedTests", getAllFailedTests(context) + 1).apply();
    }

    /**
     * A null context counts as too many, and a null SSID counts as not too many. Limits are
     * inclusive: with a per-SSID maximum of 3, three failures still allow a test and four block
     * it.
     */
    public boolean tooManyFailedTestsForHT(Context context, String ssid) {
        if (context == null) {
            return true;
        }
        if (ssid != null) {
            BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
            if (getFailedSSID(context, ssid) <= backgroundSpeedTestSettings.getHTFailedContinuousMaxSSID(context)) {
                if (getContinuousFailedTests(context) <= backgroundSpeedTestSettings.getHTFailedContinuousMaxTotal(context)) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }
}

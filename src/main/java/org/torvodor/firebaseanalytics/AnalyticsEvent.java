package org.torvodor.firebaseanalytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.torvodor.customlogs.CustomLogs;

/**
 * Logs analytics events and reads the test counter that the speed test keeps in "Statistics".
 */
public class AnalyticsEvent {

    public static void log(Context context, String name, Bundle params) {
        log(context, name, params, true, false);
    }

    /**
     * sendToAnalytics sends the event to the analytics back end; addToCustomLogs also writes its
     * name into the custom logs. A null context logs nothing.
     */
    public static void log(Context context, String name, Bundle params, boolean sendToAnalytics, boolean addToCustomLogs) {
        if (context == null) {
            return;
        }
        if (sendToAnalytics) {
            FirebaseAnalytics.getInstance(context).logEvent(name, params);
        }
        if (addToCustomLogs) {
            new CustomLogs().addLogEntry(context, name);
        }
    }

    /** The number of successful speed tests, counted by the speed test under "SuccessfulTests". */
    public static int numberOfSuccessfulTests(Context context) {
        return context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessfulTests", 0);
    }
}

package org.torvodor.firebaseanalytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sets analytics user properties.
 */
public class UserProperty {

    public static void set(Context context, String name, String value) {
        if (context != null) {
            FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
        }
    }

    /**
     * Sets "tests" to the number of successful tests. lastDownloadMbps is the download of the test
     * just finished, or null at startup, when only the count is refreshed.
     */
    public static void setTests(Context context, Float lastDownloadMbps) {
        if (context != null) {
            set(context, UserPropertyNames.tests, String.valueOf(AnalyticsEvent.numberOfSuccessfulTests(context)));
        }
    }
}

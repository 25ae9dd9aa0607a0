/*
 * Forwards a log line to Firebase Crashlytics; any Exception from the call is swallowed so logging
 * does not break the caller.
 */
package org.torvodor.support;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crashlytics manager
 */
public class CrashlyticsHelper {

    static public void CrashlyticsLog(String logString) {
        try {
            FirebaseCrashlytics.getInstance().log(logString);
        } catch (Exception ignored) {

        }
    }
}

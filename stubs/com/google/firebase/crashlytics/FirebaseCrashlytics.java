// Stand-in for Firebase Crashlytics (not served by Maven Central): keeps the breadcrumb log in
// memory instead of sending it to the crash back end.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    /** The messages logged so far, oldest first. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        logs.add(message);
    }
}

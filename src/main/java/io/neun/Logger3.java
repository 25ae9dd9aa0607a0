package io.neun;

import android.util.Log;

/**
 * The measurement SDK's log: messages go to logcat under the given tag.
 */
public final class Logger3 {
    public static void error(String tag, Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }
}

package io.neun

import android.app.Activity

/**
 * The embedded SDKs' view of a speed test in the app: while one runs (between onForeground and
 * onBackground) they hold back their own measurements, which would load the same connection.
 */
class SdkInitializer {

    fun onForeground(activity: Activity) {
        activity.getSharedPreferences("weplan", 0).edit().putBoolean("speedTestRunning", true).apply()
    }

    fun onBackground(activity: Activity) {
        activity.getSharedPreferences("weplan", 0).edit().putBoolean("speedTestRunning", false).apply()
    }
}

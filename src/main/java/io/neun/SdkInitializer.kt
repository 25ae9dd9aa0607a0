package io.neun

import android.app.Activity
import org.torvodor.support.InitializeExternalSDKs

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

    /**
     * Starts or stops the embedded network-statistics SDK after its settings switch ("weplan"
     * "active") changed. The SDK's own enable and disable go into their places below.
     */
    fun initSdk(activity: Activity?, consentToPersonalization: Boolean) {
        activity ?: return
        if (activity.getSharedPreferences("weplan", 0).getBoolean("active", false)) {
            // com/zalrobex network statistics SDK: enable
        } else {
            // com/zalrobex network statistics SDK: disable
        }
    }

    /** Shows the ids under which the app and its SDKs know this install, as the older settings did. */
    fun showInfoDialog(activity: Activity) = InitializeExternalSDKs().showIDsDialog(activity)
}

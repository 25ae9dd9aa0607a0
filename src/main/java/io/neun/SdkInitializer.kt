package io.neun

import android.app.Activity
import android.content.Context
import com.zalrobex.weplansdk.disableWeplanSdk
import com.zalrobex.weplansdk.enableWeplanSdk
import org.torvodor.sdks.ExternalSDKs
import org.torvodor.support.InitializeExternalSDKs

/**
 * The embedded SDKs' view of a speed test in the app: while one runs (between onForeground and
 * onBackground) they hold back their own measurements, which would load the same connection.
 */
class SdkInitializer {

    fun onForeground(activity: Activity) {
        activity.getSharedPreferences("weplan", Context.MODE_PRIVATE).edit().putBoolean("speedTestRunning", true).apply()
    }

    fun onBackground(activity: Activity) {
        activity.getSharedPreferences("weplan", Context.MODE_PRIVATE).edit().putBoolean("speedTestRunning", false).apply()
    }

    /**
     * Starts or stops the embedded network-statistics SDK after its settings switch ("weplan"
     * "active") changed; it runs only while the app's general settings allow it too.
     */
    fun initSdk(activity: Activity?, consentToPersonalization: Boolean) {
        activity ?: return
        if (ExternalSDKs.weplanActive(activity)) {
            activity.enableWeplanSdk(ExternalSDKs.metaData(activity, "weplan_client_id"), ExternalSDKs.metaData(activity, "weplan_client_secret"))
        } else {
            activity.disableWeplanSdk()
        }
    }

    /** Shows the ids under which the app and its SDKs know this install, as the older settings did. */
    fun showInfoDialog(activity: Activity) = InitializeExternalSDKs().showIDsDialog(activity)
}

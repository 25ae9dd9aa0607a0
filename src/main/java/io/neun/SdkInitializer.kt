package io.neun

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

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

    /**
     * Shows the ids under which the app and its SDKs know this install (as the older settings'
     * SDK ids dialog does), with a button to copy them.
     */
    fun showInfoDialog(activity: Activity) {
        val advertisingId = activity.getSharedPreferences("Infos", Context.MODE_PRIVATE).getString("AdvertisingID", null)
        val uuid = activity.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("UUID", null)
        val ids = "UUID: " + (uuid ?: "-") + "\nAdvertising ID: " + (advertisingId ?: "-")
        AlertDialog.Builder(activity)
            .setTitle(R.string.SDKIDsButton)
            .setMessage(ids)
            .setNegativeButton(R.string.Copy) { _, _ ->
                val clipboard = activity.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("ids", ids))
            }
            .setPositiveButton(R.string.OK, null)
            .show()
    }
}

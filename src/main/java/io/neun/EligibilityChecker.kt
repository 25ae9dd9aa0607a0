package io.neun

import android.app.Activity
import android.content.Context

/**
 * Whether this user sees ads. Ads stay on until a purchase, pro or a free upgrade turns them
 * off; the state is kept in the "Advertisement" preferences, under the key that
 * GeneralAdvertisementInfos reads.
 */
class EligibilityChecker {

    fun isAdsEnabled(context: Context?): Boolean =
        context != null && context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).getBoolean("AdsActive", true)

    /** Same as isAdsEnabled: only a user who sees ads is offered to remove them. */
    fun isEligible(context: Context?): Boolean = isAdsEnabled(context)

    /**
     * Stores the ad state. With updateUserProperties the "advertisement" user property follows;
     * callers that set a more precise reason pass false and set it themselves.
     */
    fun setAdsEnabled(context: Context, enabled: Boolean, updateUserProperties: Boolean) {
        context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).edit().putBoolean("AdsActive", enabled).apply()
        if (updateUserProperties) {
            UserPropertyTracker().setProperty(context, "advertisement", if (enabled) "advertisement" else "ads_removed")
        }
    }

    fun updateEligibility(activity: Activity, enabled: Boolean, updateUserProperties: Boolean) {
        setAdsEnabled(activity, enabled, updateUserProperties)
    }

    /** A speed test started: no ad may open over it. */
    fun onTestStart() {
        testRunning = true
    }

    /** The speed test ended; ads may show again. */
    fun onTestFinish(activity: Activity) {
        testRunning = false
    }

    companion object {
        /** Whether a speed test is running. */
        @Volatile
        var testRunning = false
            private set
    }
}

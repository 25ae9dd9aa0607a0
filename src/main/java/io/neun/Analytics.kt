package io.neun

import android.content.Context
import android.os.Bundle
import org.torvodor.firebaseanalytics.AnalyticsEvent

/**
 * Event log of the app. generalAnalytics and specificAnalytics name the two event streams an
 * event goes to; both default to true. Events are sent through the older generation's
 * [AnalyticsEvent].
 */
object Analytics {

    @JvmStatic
    @JvmOverloads
    fun logEvent(
        context: Context,
        name: String,
        params: Bundle?,
        generalAnalytics: Boolean = true,
        specificAnalytics: Boolean = true
    ) {
        AnalyticsEvent.log(context, name, params)
    }

    /** A speed test of the start screen has finished and been stored. */
    @JvmStatic
    fun onTestCompleted(context: Context) {
        logEvent(context, "speedtest_completed", null)
    }
}

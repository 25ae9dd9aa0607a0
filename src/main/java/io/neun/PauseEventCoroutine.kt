package io.neun

import com.appodeal.ads.analytics.AppodealAnalytics
import com.appodeal.ads.analytics.models.AppEvent
import com.appodeal.ads.utils.Log

internal suspend fun AdLifecycleTracker.pauseEventCoroutine() {
    initTime = System.currentTimeMillis()
    // Stamped before the 1000 ms delay, so any foreground time set during the delay cancels the
    // report.
    delayMillis(1000L)

    // Reports a pause unless the app came back to the foreground during the delay
    if (lastForegroundTime < initTime) {
        resumePending.set(true)
        Log.log("SDK", "Pause")
        AppodealAnalytics.log(AppEvent.Pause)
    }
}

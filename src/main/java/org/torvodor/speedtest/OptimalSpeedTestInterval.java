package org.torvodor.speedtest;

import android.content.Context;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;

public class OptimalSpeedTestInterval {

    /**
     * The first speed test will happen after 20 minutes (= 1 200 000 ms). Following speed tests will be based on exponential back-off,
     * capped at the maximum interval from the settings
     */
    public long determineOptimalIntervalBetweenSpeedTestInMillis(Context context, int longestCalculateDuration, boolean hasEnoughData) {
        long max_waitinterval = hasEnoughData ? BackgroundSpeedTestSettings.maxIntervalTimeInMinutesHBTs(context) * 60L * 1000L : BackgroundSpeedTestSettings.maxIntervalTimeInMinutesBTs(context) * 60L * 1000L;
        // 20 min × 3^(n−1). n=1 gives 1 200 000 ms, n=2 gives 3 600 000 ms, n=3 gives 10 800 000
        // ms. n ≤ 0 gives 0.
        long interval = longestCalculateDuration <= 0 ? 0 : (long) ( (double) ((long) 20*60*1000)   * (Math.pow((double) 3,(double) longestCalculateDuration -1)) )  ;
        return interval <= max_waitinterval ? interval : max_waitinterval;
    }


}

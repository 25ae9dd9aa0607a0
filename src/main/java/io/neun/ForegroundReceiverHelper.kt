/*
 * Throttles a foreground receiver by counting signals against per-session and per-day limits, and
 * lengthens its update intervals each time a session restarts. start resets session state and
 * calls startIfAllowed, which either configures the receiver through applyConfig or stops it.
 * addSignals feeds in counts and stops the receiver once a limit is reached. The counters and
 * intervals live in the companion object, so all instances share them.
 */
package io.neun

import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.Logger

class ForegroundReceiverHelper(
    private val config: SdkConfig,
) {
    /**
     * sessionStartMillis is 0 while no session runs, and zero intervals mean no interval has been
     * set yet.
     */
    companion object {
        private var signalCount = 0
        private var sessionStartMillis = 0L
        private var intervalSeconds: Double = 0.0
        private var fastestIntervalSeconds: Double = 0.0

        fun getSignalCount() = signalCount
    }

    fun start(timeMillis: Long) {
        resetState()
        Logger.debug("ForegroundReceiverHelper", "checking if can start foreground receiver")
        if (!config
                .statusChecker()
                .canStart(
                    config
                        .dailySignalCounter()
                        .foregroundKey(),
                )
        ) {
            // When the status checker refuses the foreground key, the daily counter restarts from
            // this time with a count of zero before the limit check.
            config
                .dailySignalCounter()
                .setStartTimeMillis(timeMillis)
            config
                .dailySignalCounter()
                .count = 0
        }
        startIfAllowed(timeMillis)
    }

    fun startIfAllowed(timeMillis: Long) {
        if (!isLimitReached()) {
            Logger.debug("ForegroundReceiverHelper", "starting foreground receiver")
            applyConfig(timeMillis)
        } else {
            Logger.debug("ForegroundReceiverHelper", "limit arrived! NOT starting foreground receiver")
            stopReceiver()
        }
    }

    fun stopReceiver() {
        Logger.debug("ForegroundReceiverHelper", "stopping foreground receiver")
        config
            .foregroundReceiver()
            .stopUpdates()
        // Only the session start is cleared. The intervals survive, so the next applyConfig
        // multiplies them instead of using the initial values.
        sessionStartMillis = 0
    }

    fun resetState() {
        signalCount = 0
        intervalSeconds = 0.0
        fastestIntervalSeconds = 0.0
        sessionStartMillis = 0
    }

    fun addSignals(signals: Int) {
        signalCount += signals
        Logger.debug(
            "ForegroundReceiverHelper",
            "adding $signals signal count. signalCountForCurrentSession = $signalCount",
        )
        config
            .dailySignalCounter()
            .count += signals
        if (isLimitReached()) {
            Logger.debug(
                "ForegroundReceiverHelper",
                "limit of foreground count arrived for this session. signalCountForCurrentSession = $signalCount and currentSignalsCollectedToday = ${config.dailySignalCounter().count} stopping",
            )
            stopReceiver()
        }
    }

    /**
     * Either limit is enough. A session maximum of 50 stops at 50 signals even when the daily
     * count is far below its maximum.
     */
    fun isLimitReached() =
        signalCount >= config.dailySignalCounter().maxSignalsPerSession() ||
            config.dailySignalCounter().count >= config.dailySignalCounter().maxSignalsPerDay()

    fun applyConfig(nowMillis: Long) {
        val sessionDurationSeconds =
            if (sessionStartMillis == 0L) {
                null
            } else {
                TimeUnit.MILLISECONDS.toSeconds(nowMillis - sessionStartMillis)
            }
        // A new session starts only when there is no start time or more than
        // restartThresholdSeconds have passed. A shorter gap, or a clock earlier than the start,
        // leaves the receiver untouched.
        if (sessionDurationSeconds == null || sessionDurationSeconds > config.dailySignalCounter().restartThresholdSeconds()) {
            sessionStartMillis = nowMillis
            if (intervalSeconds != 0.0 && fastestIntervalSeconds != 0.0) {
                Logger.debug("ForegroundReceiverHelper", "not first launch, changing config")
                // Example: intervals of 10 s and 5 s with a multiplier of 1.5 become 15 s and 7.5
                // s.
                intervalSeconds *= config.dailySignalCounter().intervalMultiplier()
                fastestIntervalSeconds *= config.dailySignalCounter().intervalMultiplier()
            } else {
                Logger.debug("ForegroundReceiverHelper", "First launch of configing receiver")
                intervalSeconds = config.dailySignalCounter().initialIntervalSeconds()
                fastestIntervalSeconds = config.dailySignalCounter().initialFastestIntervalSeconds()
            }
            Logger.debug(
                "ForegroundReceiverHelper",
                "setting foreground params - interval = $intervalSeconds , fastest interval = $fastestIntervalSeconds",
            )
            config
                .foregroundReceiver()
                .startUpdates(intervalSeconds.toLong(), fastestIntervalSeconds.toLong())
        }
    }
}

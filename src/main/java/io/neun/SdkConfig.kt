/*
 * Supplies a foreground location collector with its daily bookkeeping and its location source.
 * Counter reads and writes the signal count, the day's start time and the limits straight through
 * ForegroundConfigDao on every call. ForegroundLocationReceiver requests updates from enabled
 * providers and stores each fix. Each SdkConfig creates one Counter and one receiver, and the
 * accessors hand out those same instances, so callers share them.
 */
package io.neun

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import java.util.concurrent.TimeUnit

/**
 * What ForegroundReceiverHelper works with: the day's signal count and limits (ForegroundConfigDao)
 * and the receiver of location updates.
 */
class SdkConfig(
    private val foregroundConfigDao: ForegroundConfigDao,
    private val context: Context,
    private val deviceInfo: DeviceInfo
) {
    private val counter = Counter()
    private val receiver = ForegroundLocationReceiver(context)

    fun statusChecker() = StatusChecker()

    fun dailySignalCounter() = counter

    fun foregroundReceiver() = receiver

    /**
     * A collection day started at startTime is still running.
     */
    class StatusChecker {
        /**
         * Example: a start 23 hours ago gives true and one 25 hours ago gives false; exactly 24
         * hours already gives false.
         */
        fun canStart(startTime: Long) = System.currentTimeMillis() - startTime < TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Inner so its accessors reach foregroundConfigDao; nothing is cached, so a count written by
     * one caller is what the next reader sees.
     */
    inner class Counter {
        var count: Int
            get() = foregroundConfigDao.currentSignalsCollectedToday
            set(value) {
                foregroundConfigDao.currentSignalsCollectedToday = value
            }

        fun foregroundKey() = foregroundConfigDao.startCollectionTime

        fun setStartTimeMillis(time: Long) {
            foregroundConfigDao.startCollectionTime = time
        }

        fun maxSignalsPerSession() = foregroundConfigDao.maxAllowedSignalsPerSession

        fun maxSignalsPerDay() = foregroundConfigDao.maxAllowedSignalsPerDay

        fun restartThresholdSeconds() = foregroundConfigDao.intervalIncreaseSeconds

        fun intervalMultiplier() = foregroundConfigDao.intervalIncreaseExponent

        fun initialIntervalSeconds() = foregroundConfigDao.maxIntervalInSeconds.toDouble()

        fun initialFastestIntervalSeconds() = foregroundConfigDao.minIntervalInSeconds.toDouble()
    }
}

/**
 * Location updates while the app is in the foreground; each location is stored.
 */
class ForegroundLocationReceiver(private val context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listener = LocationListener { location ->
        ServiceLocator.appScope().let {
            DatabaseProvider(context).database().locationDao()
                .insertLocations(locationEntityOf(context, location, ServiceLocator.sessionData()))
        }
    }

    @SuppressLint("MissingPermission")
    fun startUpdates(intervalSeconds: Long, fastestIntervalSeconds: Long) {
        // Clearing the listener first makes a repeated call replace the earlier registration
        // instead of adding another one per provider.
        stopUpdates()
        manager.getProviders(true).forEach {
            // Only intervalSeconds throttles updates, since the minimum distance is 0; getLooper
            // returns null when the handler thread is not running, and callbacks then go to the
            // main looper.
            manager.requestLocationUpdates(it, TimeUnit.SECONDS.toMillis(intervalSeconds), 0f, listener,
                ServiceLocator.handlerThread().looper ?: Looper.getMainLooper())
        }
    }

    fun stopUpdates() = manager.removeUpdates(listener)
}

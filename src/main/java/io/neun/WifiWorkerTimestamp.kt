/*
 * Tracks the last time the wifi worker ran, mirrored in shared preferences under
 * last_time_wifi_worker_worked, with 0 when absent. getLastTimeWorked reloads the stored value
 * into the field. setLastTimeWorked logs and persists only when the value differs from the field,
 * using an asynchronous apply.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

class WifiWorkerTimestamp(val storage: StorageAccessor) {
    @JvmField
    var lastTimeWorked: Long = storage.preferences().getLong("last_time_wifi_worker_worked", 0)

    fun getLastTimeWorked(): Long {
        lastTimeWorked = storage.preferences().getLong("last_time_wifi_worker_worked", 0)

        return lastTimeWorked
    }

    fun setLastTimeWorked(value: Long) {
        if (lastTimeWorked != value) {
            lastTimeWorked = value

            Logger.debug(
                "LastTimeWifiWorkerWorked", "Storing lastTimeWifiWorkerWorked = $value"
            )

            storage.preferences().edit().putLong("last_time_wifi_worker_worked", value).apply()
        }
    }

    companion object
}

/*
 * Builds the list of enabled trackers once, on first use, and starts or stops each on its own
 * GlobalScope coroutine. Failures are not passed to callers: each tracker's Result is checked and
 * any exception is logged as a warning.
 */
package io.vallelin.tracking.events.trackers

import android.content.Context
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.events.trackers.base.BaseEventIntervalTracker
import io.vallelin.tracking.events.trackers.inmemory.InMemoryTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Starts and stops the trackers that the settings enable.
 */
class TrackerManager(
    val appContext: Context,
    val eventServiceSettings: EventServiceSettingsContract,
    val trackingDatabase: TrackingDatabase
) {
    /**
     * lazy fixes the list at first access, so later changes to the settings do not change which
     * trackers run. With IN_MEMORY_TRACKER disabled the list is empty, and start and stop do
     * nothing.
     */
    val trackers: List<BaseEventIntervalTracker<*>> by lazy {
        listOfNotNull(
            if (eventServiceSettings.isTrackerEnabled(TrackerType.IN_MEMORY_TRACKER))
                InMemoryTracker(trackingDatabase, eventServiceSettings.inMemoryIntervalMillis, eventServiceSettings.dbEntityListener)
            else null
        )
    }

    fun startTrackers() {
        trackers.forEach { tracker ->
            GlobalScope.launch { tracker.startTracking { result -> result.exceptionOrNull()?.let { xLog.w(it) } } }
        }
    }

    fun stopTrackers() {
        trackers.forEach { tracker ->
            GlobalScope.launch { tracker.stopTracking { result -> result.exceptionOrNull()?.let { xLog.w(it) } } }
        }
    }
}

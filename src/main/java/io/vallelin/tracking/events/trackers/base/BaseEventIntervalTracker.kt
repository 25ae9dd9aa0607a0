package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.persistence.db.TrackingDatabase

/**
 * A tracker that records an entity every delayIntervalMillis while it is tracking.
 */
abstract class BaseEventIntervalTracker<T>(
    val delayIntervalMillis: Long,
    val trackingDatabase: TrackingDatabase
) {
    abstract val trackerType: TrackerType
    abstract val dbEntityListener: DbEntityListener?

    abstract suspend fun interceptEvent(entity: T): T
    abstract suspend fun saveEvent(entity: T)
    abstract suspend fun provideEntityOrNull(): T?
    abstract suspend fun startTracking(onResult: (Result<Unit>) -> Unit)
    abstract suspend fun stopTracking(onResult: (Result<Unit>) -> Unit)

    /** Stored with each event: which tracker recorded it. */
    fun provideSourceOfEvent(): String = trackerType.name
}

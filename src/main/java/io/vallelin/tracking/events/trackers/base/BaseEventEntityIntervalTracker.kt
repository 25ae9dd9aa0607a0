package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase

abstract class BaseEventEntityIntervalTracker(
    delayIntervalMillis: Long,
    trackingDatabase: TrackingDatabase

) : BaseEventIntervalTracker<SimpleEventEntity>(delayIntervalMillis, trackingDatabase) {

    /**
     * Override in order to apply any interceptional events applied to the
     * [SimpleEventEntity] before it's inserted into the database.
     */
    override suspend fun interceptEvent(entity: SimpleEventEntity): SimpleEventEntity {
        // The default passes the entity through unchanged.
        return entity
    }

    /**
     * Interception runs before every insert; a row with the same key is replaced, not duplicated.
     */
    override suspend fun saveEvent(entity: SimpleEventEntity) {
        trackingDatabase.simpleEventDao()
            .insertOrReplace(interceptEvent(entity))
    }
}

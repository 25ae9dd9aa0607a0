package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.ChannelElement

import kotlinx.coroutines.channels.Channel

/**
 * With Channel.BUFFERED, senders suspend once the default-sized buffer fills instead of dropping
 * elements.
 */
abstract class BaseEventEntityListener(
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED),
    override val trackingDatabase: TrackingDatabase
) : BaseEventListener<SimpleEventEntity>(trackingDatabase) {

    /**
     * Override in order to apply any interceptional events applied to the
     * [SimpleEventEntity] before it's inserted into the database.
     */
    override suspend fun interceptEvent(entity: SimpleEventEntity): SimpleEventEntity {
        return entity
    }

    /**
     * Each entity goes through interceptEvent first, and insertOrReplace overwrites any existing
     * row with the same key.
     */
    override suspend fun saveEvent(entity: SimpleEventEntity) {
        trackingDatabase.simpleEventDao()
            .insertOrReplace(interceptEvent(entity))
    }
}

package io.vallelin.tracking.events.trackers.inmemory

import android.os.SystemClock

import androidx.annotation.AnyThread
import androidx.annotation.VisibleForTesting

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.xLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * IN_MEMORY_TRACKER is defined by launching a [CoroutineScope] and running within a
 * [Dispatchers.IO] coroutine context. All coroutines will be cancelled when [stopTracking]
 * is called and the respective [Dispatchers.IO] coroutine context is cancelled.
 *
 * Depending on the [dbEntityListener] passed to the primary constructor, caller can preform an
 * action with a given [SimpleEventEntity] after each attempted write to Room.
 *
 * @see [provideEntityOrNull]
 * @see [SimpleEventEntity]
 */
@AnyThread
class InMemoryTracker(

    trackingDatabase: TrackingDatabase,
    delayIntervalMillis: Long,
    override val dbEntityListener: DbEntityListener?

) : BaseEventEntityIntervalTracker(

    delayIntervalMillis,
    trackingDatabase

) {

    override val trackerType: TrackerType = TrackerType.IN_MEMORY_TRACKER

    private val ioScope = CoroutineScope(Dispatchers.IO)

    @VisibleForTesting
    var startTimeMillis: Long = 0

    @VisibleForTesting
    val elapsedTime: Long
        get() = SystemClock.elapsedRealtime() - startTimeMillis

    private suspend fun persist(entity: SimpleEventEntity, onResult: ((Result<Unit>) -> Unit)) {
        // This is the time since startTracking began. For example, starting at 10_000 and
        // persisting at 70_000 gives 60_000 ms.
        entity.durationMillis = elapsedTime
        onResult(runCatching { saveEvent(entity) })
    }

    /**
     * @return a [SimpleEventEntity] instance to be persisted within the Room database.
     */
    override suspend fun provideEntityOrNull(): SimpleEventEntity {
        return SimpleEventEntity(
                eventName = EventName.IN_MEMORY.name,
                sourceOfEvent = provideSourceOfEvent()
        )
    }

    /**
     * Wraps [BaseEventEntityIntervalTracker.saveEvent] within a [runCatching] block.
     *
     * The dbEntityListener is notified whatever the result of the write to Room.
     *
     * Does NOT clear [SimpleEventEntity.dbId] depending on result - this is so the caller
     * may validate the history of the entity object [entity].
     *
     * @see [stopTracking]
     */
    override suspend fun saveEvent(entity: SimpleEventEntity) { // todo: add test where result is failure
        /** wraps within [runCatching] in order to log error if applicable */
        val saveEventResult = runCatching { super.saveEvent(entity) }
        // Write failures are logged here and rethrown once the listeners are notified, so onResult
        // in persist reports them as failures.
        saveEventResult.exceptionOrNull()?.let { xLog.e(it) }
        if (saveEventResult.isSuccess) xLog.d("Success")

        // A listener failure is swallowed so the event-name notification below still runs.
        runCatching {
            dbEntityListener?.onDbEntity(entity as Event.DbEntity)
        }

        // valueOf throws for a name that is not an EventName. That exception reaches onResult as a
        // failure.
        ListenerManager.notifyAllEventName(EventName.valueOf(entity.eventName))

        saveEventResult.getOrThrow()
    }

    /**
     * Persists a first entity right away, then keeps launching [Dispatchers.IO] coroutines that
     * persist it again every [delayIntervalMillis]; each result is wrapped within a [runCatching]
     * block.
     *
     * i.e. If isActive is not true, will NOT persist to Room. This is to ensure that a coroutine
     * within the [Dispatchers.IO] context will not try to persist to Room after it's context
     * was cancelled - prior to [stopTracking] shutting down and/or completing a request to cancel
     * running coroutines.
     *
     * @see [stopTracking]
     */
    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {

        ioScope.launch {
            
            // elapsedRealtime is monotonic and keeps counting through deep sleep, so changing the
            // wall clock does not skew durations.
            startTimeMillis = SystemClock.elapsedRealtime()

            val entity = provideEntityOrNull()

            persist(entity, onResult)

            if (!isActive) return@launch
            delay(delayIntervalMillis)

            do {
                // Each tick writes in its own child coroutine, so a slow Room write does not hold
                // up the next tick. Writes can overlap, and they all share one entity whose
                // durationMillis each one overwrites.
                ioScope.launch {

                    persist(entity, onResult)
                }

                if (!isActive) return@launch
                delay(delayIntervalMillis)

            } while(true)
        }
    }

    /**
     * Cancels [ioScope], which cancels all running [Dispatchers.IO] contexts, and all
     * children coroutines within those [Dispatchers.IO] contexts.
     */
    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {

        // A cancelled scope does not launch again, so calling startTracking after this starts
        // nothing.
        onResult(runCatching { ioScope.cancel() })
    }
}

/*
 * Groups the collaborators used to store and upload events into plain holder classes. EventManager
 * keeps one Dependencies bundle and takes its context whenever a factory is built. EventUploader
 * pairs an EventManager with an UploadRepository, and each settings class wraps a StorageAccessor.
 */
package io.neun

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.torvodor.speedanalytics.lu.db.LcsDatabase

/**
 * The parts that Initializer wires for storing events; events are built by EventEntityFactory.
 */
class EventManager(val dependencies: Dependencies) {

    /**
     * Each call builds a new EventEntityFactory with its own DatabaseProvider; of the
     * dependencies, only the context is used here.
     */
    fun eventFactory() = EventEntityFactory(dependencies.context, DatabaseProvider(dependencies.context))

    class Dependencies(
        val context: Context,
        val database: LcsDatabase,
        val sessionManager: SessionManager,
        val workScheduler: WorkScheduler,
        val serializer: EventSerializer,
        val validator: EventValidator,
        val quotaSettings: EventQuotaSettings,
        val batchSettings: BatchSettings,
        val timeSource: TimeSource,
        val scope: CoroutineScope,
        val eventSettings: EventSettings,
        val locationCollectionChecker: LocationCollectionChecker,
        val counters: EventCounters,
    )
}

class EventSerializer

class EventValidator

class EventQuotaSettings(private val storage: StorageAccessor)

class BatchSettings(private val storage: StorageAccessor)

class EventSettings(private val storage: StorageAccessor)

class EventCounters(private val storage: StorageAccessor)

class TimeSource {
    /**
     * Wall-clock epoch milliseconds, which can jump, even backwards, when the system clock is
     * changed.
     */
    fun now() = System.currentTimeMillis()
}

class EventUploader(val eventManager: EventManager, val repository: UploadRepository)

class UploadRepository(val dependencies: Dependencies) {
    /**
     * A separate class from EventManager.Dependencies despite the same simple name; it is
     * referenced as UploadRepository.Dependencies.
     */
    class Dependencies(
        val database: LcsDatabase,
        val timeSource: TimeSource,
        val scope: CoroutineScope,
        val sessionData: SessionData
    )
}

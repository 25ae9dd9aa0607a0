package io.vallelin.tracking.events

import android.content.Context

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import io.vallelin.tracking.events.contracts.EventServiceContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.events.trackers.TrackerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.singleton.SingletonCompanionContract
import io.vallelin.utils.logging.XLog

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * EventService
 *
 * Singleton that stores events in the [TrackingDatabase], sends them through an
 * [EventNetworkingContract] and runs the trackers of a [TrackerManager].
 *
 * threadSafe methods are marked with 'Synchronized' keyword
 */

public class EventService(
        context: Context,
        override val appContext: Context = context.applicationContext,
        override val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(context),
        @Volatile public override var eventServiceSettings: EventServiceSettingsContract,
        override val eventNetworkingContract: EventNetworkingContract =
                EventNetworking(appContext, eventServiceSettings = eventServiceSettings, trackingDatabase = trackingDatabase),
        @Volatile override var trackerManager: TrackerManager =
                TrackerManager(appContext, eventServiceSettings = eventServiceSettings, trackingDatabase = trackingDatabase)
): EventServiceContract {


    /**
     * When the settings are enabled, this discards the TrackerManager built as the default
     * parameter and starts a fresh one. When disabled, that default stays in place and is never
     * started.
     */
    init {
        init(eventServiceSettings)
    }


    /**
     * [init] stores the settings and, if they are enabled, replaces the [TrackerManager]
     * with a new one and starts its trackers.
     *
     * @param eventServiceSettingsContract [EventServiceSettingsContract] passed on to the [TrackerManager] (if enabled).
     */
    @Synchronized
    public override fun init(eventServiceSettingsContract: EventServiceSettingsContract): EventService = apply {

        eventServiceSettings = eventServiceSettingsContract

        if (eventServiceSettings.enabled) {
            // Stop the old manager's trackers before replacing it, so none are left running
            // without a reference to stop them through.
            trackerManager.stopTrackers()
            trackerManager = TrackerManager(appContext,
                                    eventServiceSettings = eventServiceSettings,
                                    trackingDatabase = trackingDatabase)

            trackerManager.startTrackers()
        }
    }


    /**
     * [insertEventEntities] Insert and **replace** the given entities.
     */
    @Synchronized
    public override fun insertEventEntities(context: Context, vararg eventEntity: SimpleEventEntity) {
        // Writes through the database of the given context, not trackingDatabase. Rows with
        // existing keys are replaced. No arguments means an empty list is passed.
        TrackingDatabase.getInstance(context)
            .simpleEventDao()
            .insertOrReplace(eventEntity.toList())
    }



    @Synchronized
    public override fun reinitialize(eventServiceSettingsContract: EventServiceSettingsContract): EventServiceContract {
        eventServiceSettings = eventServiceSettingsContract

        // Stop the current trackers before init swaps in a new manager. After the swap, the old
        // manager has no reference left to stop it through.
        trackerManager.stopTrackers()

        return init(eventServiceSettings)
    }



    /**
     * [sendSimpleEventEntities]
     *
     * Uses [eventNetworkingContract] to send the events over the network.
     *
     * @param simpleEventEntities [List]
     * @param deleteAfterSuccessfulSend [Boolean] to remove the sent events from the database
     */
    @Synchronized
    public override fun sendSimpleEventEntities(simpleEventEntities: List<SimpleEventEntity>,
                                                deleteAfterSuccessfulSend: Boolean) {
        eventNetworkingContract.sendEventsOverNetwork(simpleEventEntities,
                { events ->
                    if (deleteAfterSuccessfulSend) {
                        // A failed delete is only logged, so the sent events stay stored and the
                        // error does not reach the networking callback.
                        try {
                            trackingDatabase
                                    .simpleEventDao()
                                    .deleteEvents(events)
                        } catch (throwable: Throwable) {
                            XLog.d(throwable)
                        }
                    }
                },
                { throwable ->
                    XLog.d(throwable)
                })
    }



    public companion object : SingletonCompanionContract<EventServiceContract, EventServiceSettings> {

        @Volatile private var instance: EventService? = null
        private val mutex: Mutex = Mutex()


        /**
         * [INSTANCE] is read while holding the coroutine [mutex].
         */
        public override fun getINSTANCE(): EventService? {
            // Blocks the calling thread until the mutex is free. Mutex is not reentrant.
            return runBlocking {
                mutex.withLock(owner = null) {
                    return@runBlocking instance
                }
            }
        }

        public fun setINSTANCE(newInstance: EventService) {
            instance = newInstance
        }


        /**
         * [get]
         *
         * Throws IllegalStateException if not initialized
         */
        @Synchronized
        @Throws(IllegalStateException::class)
        public override fun get(): EventService {
            return getINSTANCE() ?: throw IllegalStateException("You must first initialize this service.")
        }

        @Synchronized
        public override fun getOrNull(): EventService? {
            return getINSTANCE()
        }

        /**
         * [initialize]
         *
         * @param context [Context]
         * @param config [EventServiceSettings]
         * @return [EventService]
         */
        @Synchronized
        public override fun initialize(context: Context, config: EventServiceSettings): EventService {

            // The check and the creation run under one lock, so initialize builds at most one
            // instance. If an instance already exists, config is ignored.
            return synchronized(EventService::class.java) {
                        getINSTANCE()
                                ?: EventService(
                                        context = context,
                                        eventServiceSettings = config)
                                        .also { setINSTANCE(it) }
                    }
        }



        /**
         * [initializeIfNeeded]
         *
         * @param context [Context]
         * @param config [EventServiceSettings]
         * @return [EventService]
         */
        @Synchronized
        public override fun initializeIfNeeded(context: Context, config: EventServiceSettings): EventService {
            // Returns any existing instance as is, even if config differs from the settings it was
            // built with.
            return getOrNull() ?: initialize(context, config)
        }


        /**
         * [isInitialized]
         *
         * True when an instance has been set.
         */
        @Synchronized public override fun isInitialized() = getINSTANCE() != null


        /**
         * [isNotInitialized]
         *
         * Not [isInitialized]
         */
        @Synchronized public override fun isNotInitialized() = !isInitialized()

    }

}

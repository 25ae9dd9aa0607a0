package io.vallelin.tracking.movement.lite

import android.content.Context
import android.location.Location

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.events.contracts.CurrentEventProvider
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.contracts.LocationUpdateListener
import io.vallelin.tracking.events.trackers.location.ActiveLocationEventTracker
import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.tracking.movement.lite.contracts.MovementHelperContract
import io.vallelin.tracking.movement.lite.contracts.MovementServiceContract
import io.vallelin.tracking.movement.lite.helpers.EventMovementHelper
import io.vallelin.tracking.movement.lite.helpers.LocationEventMovementHelper
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.singleton.SingletonCompanionContract

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex

/**
 * Service handling [MovementType] and calling [MovementLocationListener]
 * when there are updates.
 *
 * @param context [Context]
 * @param trackingDatabase Tracking database
 * @param appContext Application [Context]
 * @param movementServiceSettings [MovementServiceSettings]
 * @param movementHelpers List of [MovementHelperContract]
 * @param activeLocationEventTracker Optional [ActiveLocationEventTracker]
 */
class MovementService(
    context: Context,
    val trackingDatabase: TrackingDatabase,
    override val appContext: Context = context.applicationContext,
    @Volatile override var movementServiceSettings: MovementServiceSettings,
    val movementHelpers: List<MovementHelperContract> = listOf(
        EventMovementHelper(trackingDatabase),
        LocationEventMovementHelper(trackingDatabase.locationEventDao(), movementServiceSettings.locationMovementHelperConfig)
    ),
    @Volatile private var activeLocationEventTracker: ActiveLocationEventTracker? = provideActiveLocationEventTrackerOrNull(
        appContext,
        trackingDatabase,
        movementServiceSettings
    )
) : MovementServiceContract, LocationUpdateListener, CurrentEventProvider {

    init {
        init(activeLocationEventTracker)
    }

    /**
     * Runs from the constructor and from reinitialize. When the settings are disabled nothing is
     * registered, and MovementCollector is not initialized.
     */
    fun init(activeLocationEventTracker: ActiveLocationEventTracker?) {
        if (movementServiceSettings.enabled) {
            ListenerManager.setProvider(this)
            ListenerManager.registerListener(this)
            MovementCollector.init(activeLocationEventTracker)
        }
    }

    /**
     * Handle and process the latest received [locations].
     *
     * @param locations List of most recent received [Location]s
     */
    override fun onLocationsReceived(locations: List<Location>) {
        // The current movement, power and battery states are passed to MovementCollector on every
        // location batch, before listeners are notified.
        MovementCollector.handleEvent(queryMovementType())
        MovementCollector.handleEvent(queryPowerEventType())
        MovementCollector.handleEvent(queryBatteryEventType())

        // The movement type is queried again for each listener rather than reused from above, so
        // each call evaluates the helpers again.
        movementServiceSettings.movementLocationListeners.forEach { movementLocationListener ->
            movementLocationListener.notifyIfNeeded(queryMovementType(), locations)
        }
    }

    /**
     * Query current [BatteryEventType].
     *
     * @param currentTime Epoch time
     * @return [BatteryEventType]
     */
    override fun queryBatteryEventType(currentTime: Long): BatteryEventType {
        return movementServiceSettings.powerBatteryHelper
            .provideBatteryEventType(appContext)
    }

    /**
     * Query current [MovementType].
     *
     * @param currentTime Epoch time
     * @return [MovementType]
     */
    override fun queryMovementType(currentTime: Long): MovementType {
        // Only IN_VEHICLE is checked. It is reported if any helper says it is in progress at
        // currentTime, otherwise UNKNOWN. An empty helper list always gives UNKNOWN.
        val movementType = MovementType.IN_VEHICLE
        return if (movementHelpers.any {
                it.isInProgress(movementType, currentTime)
            }) {
            movementType
        } else {
            MovementType.UNKNOWN
        }
    }

    /**
     * Query current [PowerEventType].
     *
     * @param currentTime Epoch time
     * @return [PowerEventType]
     */
    override fun queryPowerEventType(currentTime: Long): PowerEventType {
        return movementServiceSettings.powerBatteryHelper
            .provideCurrentPowerState(appContext)
    }

    /**
     * Reinitializes the singleton [MovementService] with the new [MovementServiceSettings]. Clears all
     * listeners if the service has become disabled.
     *
     * @param newMovementServiceSettings [MovementServiceSettings]
     */
    @Synchronized
    fun reinitialize(newMovementServiceSettings: MovementServiceSettings) {
        // The new settings are stored first so the disabled check, the tracker choice and init all
        // read them.
        movementServiceSettings = newMovementServiceSettings

        if (movementServiceSettings.disabled()) {
            ListenerManager.clearListeners()
        }

        // An existing tracker is kept so a second one isn't created. A new one is built only when
        // none exists.
        activeLocationEventTracker = if (movementServiceSettings.enableActiveLocationEventTracker) {
            activeLocationEventTracker
                ?: provideActiveLocationEventTrackerOrNull(
                    appContext,
                    trackingDatabase,
                    movementServiceSettings
                )
        } else {
            activeLocationEventTracker?.let {
                // Stopping runs on GlobalScope without being awaited, so the field is set to null
                // before the tracker has finished stopping.
                GlobalScope.launch { it.stopTracking {} }
            }

            null
        }

        // Registers listeners and initializes MovementCollector again, but only if the new
        // settings are enabled.
        init(activeLocationEventTracker)
    }

    companion object : SingletonCompanionContract<MovementServiceContract, MovementServiceSettings> {
        @Volatile private var INSTANCE: MovementService? = null
        private val mutex = Mutex()

        /**
         * Get singleton instance of [MovementService].
         */
        @Synchronized
        override fun get(): MovementService =
            getINSTANCE() ?: throw (Throwable("You need to initialize MovementService first."))


        override fun getINSTANCE(): MovementService? {
            // runBlocking bridges to the suspending Mutex and blocks the calling thread until the
            // lock is free. The Mutex is not reentrant, so this must not run while the same mutex
            // is already held.
            return runBlocking {
                mutex.lock()
                try {
                    INSTANCE
                } finally {
                    mutex.unlock()
                }
            }
        }

        @Synchronized
        override fun getOrNull(): MovementService? = getINSTANCE()

        /**
         * Sets the [MovementService] singleton instance.
         *
         * @param movementService [MovementService]
         */
        fun setINSTANCE(movementService: MovementService) {
            INSTANCE = movementService
        }

        /**
         * Initialize the [MovementService] singleton instance given a [config].
         *
         * @param context Application [Context]
         * @param config [MovementServiceSettings]
         * @return [MovementService]
         */
        @Synchronized
        override fun initialize(context: Context, config: MovementServiceSettings): MovementService {
            // If an instance already exists it is returned unchanged and config is ignored; use
            // reinitialize to apply new settings. Building the instance runs init, which may
            // register this service with ListenerManager.
            synchronized(MovementService::class.java) {
                return getINSTANCE() ?: MovementService(
                    context,
                    TrackingDatabase.getInstance(context),
                    movementServiceSettings = config
                ).also {
                    setINSTANCE(it)
                }
            }
        }

        /**
         * Initialize the [MovementService] singleton instance if needed given a [config].
         *
         * @param context Application [Context]
         * @param config [MovementServiceSettings]
         * @return [MovementService]
         */
        @Synchronized
        override fun initializeIfNeeded(
            context: Context,
            config: MovementServiceSettings
        ): MovementService {
            // Fast path. initialize checks again under its locks, so a concurrent caller gets the
            // same instance.
            return getINSTANCE() ?: initialize(context, config)
        }

        /**
         * Checks if the [MovementService] singleton instance is initialized.
         */
        @Synchronized
        override fun isInitialized(): Boolean = getINSTANCE() != null

        /**
         * Checks if the [MovementService] singleton instance is not initialized.
         */
        @Synchronized
        override fun isNotInitialized(): Boolean = !isInitialized()

        /**
         * Provides [ActiveLocationEventTracker] if opt-in [MovementServiceSettings] is enabled,
         * null otherwise.
         *
         * @param appContext Application [Context]
         * @param trackingDatabase Tracking database
         * @param movementServiceSettings [MovementServiceSettings]
         * @return [ActiveLocationEventTracker?]
         */
        internal fun provideActiveLocationEventTrackerOrNull(
            appContext: Context,
            trackingDatabase: TrackingDatabase,
            movementServiceSettings: MovementServiceSettings
        ): ActiveLocationEventTracker? =
            if (movementServiceSettings.enableActiveLocationEventTracker) {
                // Debug output is always off for the tracker built here.
                ActiveLocationEventTracker(
                    appContext = appContext,
                    trackingDatabase = trackingDatabase,
                    debug = false
                )
            } else {
                null
            }
    }
}

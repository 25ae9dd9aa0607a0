/*
 * Tracks the app moving between foreground and background and records analytics events for it.
 * onStart stamps the UI start time and then posts work to the ServiceLocator handler thread. On
 * the first start of a session, that work checks the SDK state, may start a foreground location
 * collector, and stores an APP_DISPLAYED event plus an optional bau event. onStop posts work that,
 * once the process lifecycle is back at CREATED, ends the session: it clears the started flag,
 * logs a background event with the foreground duration and stops the collector. Session state sits
 * in the companion object, so every instance shares it.
 */
package io.neun

import android.content.Context
import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.BackgroundEvent
import org.torvodor.speedanalytics.lu.db.entities.EventEntity
import org.torvodor.speedanalytics.lu.db.entities.EventEntityMetadata
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName

class AppLifecycleObserver(val context: Context) : DefaultLifecycleObserver {

    /**
     * Shared by all observer instances. started and collector are only read and written inside
     * blocks posted to the handler thread.
     */
    companion object {
        private val LOG_TAG: String = AppLifecycleObserver::class.java.name
        private var uiStartTime: Long = 0
        /**
         * Set by the first handled onStart and cleared when the app goes to background. This
         * limits the collector start and the APP_DISPLAYED insert to once per session.
         */
        private var started: Boolean = false
        /**
         * Kept so onStop can stop the running collector and drop it.
         */
        private var collector: ForegroundReceiverHelper? = null

        /**
         * When the UI last started; 0 while the app is in the background.
         */
        fun lastForegroundTimestamp() = uiStartTime
    }

    override fun onStart(owner: LifecycleOwner) {
        try {
            //
            // keep track of UX starting time
            //
            uiStartTime = System.currentTimeMillis()
            Logger.debug(LOG_TAG, "set ui starting time to: $uiStartTime")
            Handler(ServiceLocator.handlerThread().looper).post {
                try {
                    val sdkState = computeSdkState()
                    // When the SDK is disabled nothing else runs and started stays false, so the
                    // next onStart checks again.
                    if (sdkState != SdkStateChecker.SdkState.SDK_DISABLED) {
                        if (!started) {
                            Logger.debug(LOG_TAG, "UI Started!")
                            started = true
                            val shouldStartOnForeground =
                                ForegroundConfigDao(ServiceLocator.storageAccessor()).enabled
                            // Foreground collection starts only when the state allows it on
                            // foreground and the stored foreground config is enabled. In any other
                            // case no collector is created.
                            if ((sdkState == SdkStateChecker.SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND)
                                && shouldStartOnForeground
                            ) {
                                Logger.debug(
                                    LOG_TAG,
                                    "has only foreground location permission, starting foreground collection"
                                )
                                val foregroundCollector = ForegroundReceiverHelper(
                                    SdkConfig(
                                        ForegroundConfigDao(ServiceLocator.storageAccessor()),
                                        ServiceLocator.appContext(),
                                        DeviceInfo()
                                    )
                                )
                                collector = foregroundCollector
                                foregroundCollector.start(uiStartTime)
                            }
                            if ((sdkState == SdkStateChecker.SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND)
                                && !shouldStartOnForeground
                            ) {
                                Logger.debug(
                                    LOG_TAG,
                                    "not starting foreground collection since config disables it"
                                )
                            }
                            // Runs on the first start of each session, whether or not a collector
                            // was started.
                            insertAppDisplayedEvent()
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions inside the posted block are logged here rather than thrown on the
                    // handler thread.
                    Logger.error(
                        LOG_TAG,
                        "error on onStart() while running handler - ${e.message}"
                    )
                }
            }
        } catch (e: Exception) {
            // Catches failures while stamping the time or posting. super.onStart still runs
            // afterwards.
            Logger.error(LOG_TAG, "error on onStart() - ${e.message}")
        }
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        val handler = Handler(ServiceLocator.handlerThread().looper)
        handler.post {
            // Both checks read the process-wide lifecycle when the block runs, not when onStop was
            // called. If the process has reached STARTED again by then, the block does nothing and
            // the session continues.
            val justCreated =
                ProcessLifecycleOwner.get().lifecycle
                    .currentState == Lifecycle.State.CREATED
            val nowStarted =
                ProcessLifecycleOwner.get().lifecycle
                    .currentState.isAtLeast(Lifecycle.State.STARTED)
            if (justCreated && !nowStarted) {
                //
                //UX goes into BACKGROUND
                started = false
                val sdkState = computeSdkState()
                if (sdkState != SdkStateChecker.SdkState.SDK_DISABLED) {
                    // When sent, this also resets uiStartTime to 0, so lastForegroundTimestamp
                    // reports background.
                    sendBackgroundEvent()
                }
                // Any existing collector is stopped. Setting it to null lets the next session
                // create a fresh one.
                if (collector != null || sdkState == SdkStateChecker.SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND) {
                    collector?.stopReceiver()
                    collector = null
                }
                Logger.debug(LOG_TAG, "MOVING TO BACKGROUND")
            }
        }
        super.onStop(owner)
    }

    /**
     * Builds the checker and all its dependencies anew on each call, so nothing is cached between
     * onStart and onStop.
     */
    private fun computeSdkState(): SdkStateChecker.SdkState {
        val permissionChecker = PermissionChecker3(context)
        val providerSettings = ProviderSettings(context)
        val permissionResolver = LocationPermissionResolver(permissionChecker, providerSettings)
        val locator = ServiceLocator
        return SdkStateChecker(
            SdkStateChecker.Dependencies(
                BauCountriesDao2(locator.storageAccessor()),
                TimeZoneProvider(),
                SdkSettings(locator.storageAccessor()),
                AndroidLocationConsentDao(locator.storageAccessor()),
                permissionResolver
            )
        ).checkState()
    }

    /**
     * Collects the APP_DISPLAYED event and, if one is built, a bau event, then inserts them in a
     * single insertEvents call.
     */
    private fun insertAppDisplayedEvent() {
        val permissionChecker = PermissionChecker3(context)
        val timeZoneProvider = TimeZoneProvider()
        val timeZone = timeZoneProvider.timeZone
        val events = ArrayList<EventEntity>()
        // Log startup event
        val consentDao = AndroidLocationConsentDao(StorageAccessor(context))
        val permissionResolver = LocationPermissionResolver(PermissionChecker3(context), ProviderSettings(context))
        val storage = SessionSettings(StorageAccessor(context))
        val eventFactory = EventEntityFactory(context, DatabaseProvider(context))
        events.add(
            eventFactory.createEventEntity(
                context,
                EventName.APP_DISPLAYED,
                timeZone,
                permissionResolver,
                consentDao.isAvailable(),
                storage,
                EventEntityMetadata()
            )
        )
        val locator = ServiceLocator
        val bauEventBuilder = BauEventBuilder(
            BauEventBuilder.Params(
                context,
                permissionChecker,
                BauSettings(locator.storageAccessor()),
                AndroidLocationConsentDao(locator.storageAccessor()),
                timeZoneProvider,
                BauCountriesDao2(locator.storageAccessor()),
                DeviceInfo(),
                eventFactory,
                permissionResolver,
                storage,
                SdkSettings(locator.storageAccessor())
            )
        )
        // bauStored is true only when build returns an event. A null result leaves just
        // APP_DISPLAYED in the batch.
        val bauStored = bauEventBuilder.build()?.let { bauEvent ->
            Logger.debug(LOG_TAG, "Insert bau event to db")
            events.add(bauEvent)
            true
        } ?: false
        // Add events to database
        val databaseProvider = DatabaseProvider(context)
        Logger.debug(LOG_TAG, "Insert App_Displayed event to db")
        // Each insert result below zero counts as a failure. For example, results [12, -1] leave
        // one error.
        val errors =
            databaseProvider.database().eventDao().insertEvents(*events.toTypedArray()).filter { res ->
                res < 0
            }
        // The bau last-sent time is recorded only when no insert failed and a bau event was in the
        // batch. A failed batch leaves it unchanged.
        if (errors.isNotEmpty()) {
            Logger.error(LOG_TAG, "Error saving locations to DB!")
        } else if (bauStored) {
            Logger.debug(LOG_TAG, "bau was stored to DB!")
            bauEventBuilder.setLastSentTime(System.currentTimeMillis())
        }
    }

    private fun sendBackgroundEvent() {
        val currentTime = System.currentTimeMillis()
        // Duration is whole seconds from uiStartTime to now. For example, a start at 1_000_000 ms
        // and a stop at 1_065_500 ms give 65_500 ms, truncated to 65 s.
        val event = BackgroundEvent(
            TimeUnit.MILLISECONDS.toSeconds(currentTime - uiStartTime),
            ForegroundReceiverHelper.getSignalCount().toLong()
        )
        // Reset only after the duration is computed, marking the app as in background.
        uiStartTime = 0
        val sessionSettings = SessionSettings(ServiceLocator.storageAccessor())
        EventEntityFactory(
            context,
            DatabaseProvider(context)
        ).logGenericEvent(sessionSettings, GenericEventSubName.BACKGROUND_EVENT, event)
    }
}

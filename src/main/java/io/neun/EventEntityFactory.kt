/*
 * Builds analytics event entities from a snapshot of device state and stores them in the event
 * database. createEventEntity is the shared builder. logGenericEvent and createTelemetryEvent each
 * set up a location-permission resolver and a consent flag, then pass them along with their own
 * metadata. Generic events are inserted at once through insertEvent, while telemetry entities are
 * only returned, so the caller must insert them. Every build first calls deleteProviderUserId, so
 * building an entity can delete rows.
 */
package io.neun

import android.content.Context
import android.os.Build
import java.util.TimeZone
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.BaseGenericEvent
import org.torvodor.speedanalytics.lu.db.entities.EventEntity
import org.torvodor.speedanalytics.lu.db.entities.EventEntityMetadata
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName

class EventEntityFactory : EventEntityFactoryApi {

    private val context: Context
    private val database: DatabaseProvider

    /**
     * The context serves the permission, settings and resolver objects in the logging paths; the
     * database provider serves inserts and deletes.
     */
    constructor(context: Context, database: DatabaseProvider) {
        this.context = context
        this.database = database
    }

    companion object {
        private val TAG = EventEntityFactory::class.java.name
    }

    /**
     * The non-null assertions throw when context, eventName, countryCode or providerUserIdDao is
     * null. The timestamp is read before the device checks run, so it marks the start of the
     * snapshot.
     */
    override fun createEventEntity(
        context: Context?,
        eventName: EventName?,
        countryCode: String?,
        locationPermissionDataGenerator: LocationPermissionResolver,
        hasLocationConsent: Boolean,
        providerUserIdDao: ProviderUserIdDao?,
        eventEntityMetadata: EventEntityMetadata
    ): EventEntity {
        val permissionChecker = PermissionChecker3(context!!)
        val currentTime = System.currentTimeMillis()

        val locationPermissionData =
            locationPermissionDataGenerator.resolveStatus(hasLocationConsent)

        val appStandbyBucket = StandbyBucketReader(context).read()

        val sdkVersion: Int = Build.VERSION.SDK_INT

        // Below API S (Android 12) both permissions count as granted without asking the checker;
        // from API S on, the checker decides.
        val scheduleExactAlarmPermissionGranted =
            if (sdkVersion < Build.VERSION_CODES.S) true else permissionChecker.hasPermission(
                "android.permission.SCHEDULE_EXACT_ALARM"
            )
        val highSamplingRateSensorsPermissionGranted =
            if (sdkVersion < Build.VERSION_CODES.S) true else permissionChecker.hasPermission(
                "android.permission.HIGH_SAMPLING_RATE_SENSORS"
            )

        val ignoringBatteryOptimizations = BatteryOptimizationChecker(context).check()

        val wifiConnected = WifiConnectionChecker(context).check()

        val batteryCharging = BatteryChargingChecker(context).isCharging()

        // Stored events without a provider user id get the current one on every call, before the
        // new entity exists. Nothing changes when userId() is null.
        deleteProviderUserId(providerUserIdDao!!)

        // Running version, app version and session id are read fresh from ServiceLocator each time
        // an entity is built.
        val config = ServiceLocator

        return EventEntity(
            currentTime,
            eventName!!,
            TimeZone.getDefault().id,
            countryCode!!,
            appStandbyBucket,
            scheduleExactAlarmPermissionGranted,
            highSamplingRateSensorsPermissionGranted,
            ignoringBatteryOptimizations,
            wifiConnected,
            batteryCharging,
            locationPermissionData.frequency.getNormalizedName(),
            locationPermissionData.accuracy.getNormalizedName(),
            locationPermissionData.consent.getNormalizedName(),
            sdkVersion,
            config.sessionData().runningVersion(),
            config.sessionData().appVersion(),
            config.sessionData().sessionId(),
            providerUserIdDao.userId(),
            eventEntityMetadata
        )
    }

    /**
     * Builds and stores a generic event. A payload that fails isPayloadValid is only logged, and
     * the event is still inserted with the JSON built before the check. Throws when
     * baseGenericEvent or genericEventSubName is null.
     */
    override fun logGenericEvent(
        providerUserIdDao: ProviderUserIdDao?,
        genericEventSubName: GenericEventSubName?,
        baseGenericEvent: BaseGenericEvent?,
    ) {
        var json = baseGenericEvent!!.createJsonStringFromEvent()
        if (!baseGenericEvent.isPayloadValid()) {
            Logger.error(TAG, "payload of genericEvent is not valid: $baseGenericEvent")
        }
        val provider = TimeZoneProvider()
        val timeZone = provider.timeZone
        val config = ServiceLocator
        val storage = config.storageAccessor()
        val dao = AndroidLocationConsentDao(storage)
        val permissionChecker = PermissionChecker3(context)
        val providerSettings = ProviderSettings(context)
        val permissionDataGenerator = LocationPermissionResolver(permissionChecker, providerSettings)
        val consent = dao.isAvailable()
        // The metadata leaves its first seventeen fields null and fills only the last two: the
        // sub-event name and the JSON payload.
        val event = createEventEntity(
            context,
            EventName.GENERIC_EVENT, timeZone, permissionDataGenerator, consent, providerUserIdDao,
            EventEntityMetadata(
                null, null, null,
                null, null, null,
                null, null, null,
                null, null, null,
                null, null, null,
                null, null,
                genericEventSubName!!.normalizedName,
                json
            )
        )
        // The Boolean result is ignored, so a failed save shows only through the error log in
        // insertEvent.
        insertEvent(event)
    }

    /**
     * Returns a telemetry entity covering the window from the DAO's startTime to now. Nothing is
     * written here apart from the delete inside createEventEntity.
     */
    override fun createTelemetryEvent(
        telemetryDao: TelemetryDao,
        countryCode: String,
        providerUserIdDao: ProviderUserIdDao
    ): EventEntity {
        val config = ServiceLocator
        val storage = config.storageAccessor()
        val dao = AndroidLocationConsentDao(storage)
        val name = EventName.TELEMETRY_EVENT
        val permissionChecker = PermissionChecker3(context)
        val providerSettings: ProviderSettings = ProviderSettings(context)
        val permissionDataGenerator = LocationPermissionResolver(permissionChecker, providerSettings)
        val consentAvailable = dao.isAvailable()
        val value1 = telemetryDao.halcs
        val value2 = telemetryDao.loginWorkerWakeUps
        val value3 = telemetryDao.dataUploadWorkerWakeUps
        val value4 = telemetryDao.wifiWorkerWakeUps
        val value5 = telemetryDao.stopHalcWorkerWakeUps
        val value6 = telemetryDao.oneTimeLocationWorkerWakeUps
        val value7 = telemetryDao.lowMemoryIncidents
        val value8 = telemetryDao.deletedLocations
        val value9 = telemetryDao.deletedEvents
        val value10 = telemetryDao.receivedLocations
        val value11 = telemetryDao.failedLoginAttempts
        val value12 = telemetryDao.failedDataAttempts
        val startTime = telemetryDao.startTime
        val endTime = System.currentTimeMillis()
        // The counters fill the metadata in DAO order. Three null slots sit between deletedEvents
        // and receivedLocations, and the two trailing generic-event fields stay null.
        return createEventEntity(
            context, name, countryCode, permissionDataGenerator, consentAvailable, providerUserIdDao,
            EventEntityMetadata(
                startTime, endTime,
                value1, value2,
                value3, value4,
                value5, value6,
                value7, value8,
                value9, null,
                null, null,
                value10,
                value11,
                value12,
                null,
                null
            )
        )
    }

    fun insertEvent(eventEntity: EventEntity): Boolean {
        Logger.debug(TAG, "Insert ${eventEntity.name} event to db")
        // Any returned key below zero counts as a failed row.
        val failedKeys =
            database.database().eventDao().insertEvents(eventEntity).filter { it < 0 }
        if (failedKeys.isNotEmpty()) {
            Logger.error(
                TAG,
                "Error saving ${eventEntity.name} to DB!"
            )
        }
        // Returns true only when no negative key came back, so one failed row makes the whole
        // insert report false. An empty key list counts as success.
        return failedKeys.isEmpty()
    }

    fun deleteProviderUserId(providerUserIdDao: ProviderUserIdDao) {
        // With a null userId nothing changes.
        providerUserIdDao.userId()
            ?.let { database.database().eventDao().deleteEventsByName(it) }
    }
}

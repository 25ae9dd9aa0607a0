/*
 * Tracks the device location and switches location request parameters between two stored profiles,
 * Coverage and NoCoverage, as network coverage changes. start() forces the Coverage profile,
 * subscribes locationListener to the primary source and listens for coverage changes; stop()
 * removes both subscriptions. Each fix that passes a coordinate range check becomes lastLocation,
 * and at most one snapshot per SDK interval is reported and logged. Profile values live in
 * preferences under LocationKeys names: saveLocationSettings writes them,
 * PreferencesLocationSettings reads them lazily, and updateLocationSettings pushes the chosen
 * profile to the primary source.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.controller.data.location.LocationIdentifier
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationSettings
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.logger.LoggerPersist.Log
import com.zalrobex.weplansdk.repository.data.location.CachedLocation
import com.zalrobex.weplansdk.repository.data.location.datasource.LocationDataSource
import com.zalrobex.weplansdk.repository.data.location.datasource.RealTimeLocationDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.zalrobex.utils.async.doAsync

class LocationEventDetector(
    //Data Sources
    private val primaryLocationDataSource: RealTimeLocationDataSource<*>,
    private val secondaryLocationDataSource: LocationDataSource<*>,
    private val coverageEventDetector: EventDetector<Coverage>,
    private val preferencesManager: PreferencesManager
) : EventDetector<LocationReadable>(),
    LocationIdentifier {

    /**
     * Latest fix that passed the coordinate check, shared by the listener, getLastKnownLocation
     * and the profile decision; the listener never overwrites it with a rejected fix, but
     * getLastKnownLocation can set it to null.
     */
    private var lastLocation: CachedLocation? = null
    /**
     * Handle returned by coverageEventDetector.addListener, kept so stop() can remove it; null
     * until start().
     */
    private var coverageListener: EventListener<Coverage>? = null

    /**
     * Settings of the active profile; isUpdateDue reads its SDK interval, and
     * updateLocationSettings replaces it together with locationKeys.
     */
    private var locationSettings: LocationSettings = PreferencesLocationSettings(preferencesManager, LocationKeys.Coverage)
    /**
     * Profile currently applied; onCoverageChanged compares it with the coverage-derived profile
     * to decide whether to switch.
     */
    private var locationKeys: LocationKeys = LocationKeys.Coverage
    private var lastSnapshotDate: WeplanDate = WeplanDate(0L)

    /**
     * Runs for every fix delivered by the primary source.
     */
    private val locationListener: (LocationReadable) -> Unit = { loc ->
        toCachedLocation(loc)?.let {
            lastLocation = it
        }

        if (isUpdateDue()) {
            // Stamped even when lastLocation is still null, so the next snapshot waits a full
            // interval.
            lastSnapshotDate = WeplanDateUtils.now()
            lastLocation?.let { updateStatus(it) }

            // Logs the raw incoming fix, not the cached lastLocation.
            Log.info("Location available").saveToDatabase("Location", CellDataSerializer.getJsonFromLocation(loc))
        }
    }

    override fun start() {
        // Reads the Coverage profile's stored values, with the companion defaults as fallbacks,
        // writes them back under the same keys and forces Coverage active, so each start begins on
        // Coverage whatever profile was active before.
        updateCoverageLocationSettings(PreferencesLocationSettings(preferencesManager, LocationKeys.Coverage))

        primaryLocationDataSource.addListener(locationListener)
        // The listener ignores its argument and reads the current coverage from
        // coverageEventDetector.getData(); a null result changes nothing.
        coverageListener = coverageEventDetector.addListener {
            coverageEventDetector.getData()?.let(this::onCoverageChanged)
        }
    }

    /**
     * lastLocation, lastSnapshotDate and the active profile are not reset, so a later start()
     * keeps the cached fix and snapshot timing.
     */
    override fun stop() {
        primaryLocationDataSource.removeListener(locationListener)
        coverageListener?.also { coverageEventDetector.removeListener(it) }
    }

    /**
     * Timing uses the settings of the active profile, replaced on each profile switch or forced
     * update. lastSnapshotDate starts at 0, so the first fix is always due. With the
     * 900000 ms default, a snapshot at time t makes the next one due after t + 900000 ms.
     */
    private fun isUpdateDue(): Boolean {
        return lastSnapshotDate.plusMillis(locationSettings.getSdkIntervalInMillis().toInt()).isBeforeNow()
    }

    /**
     * Within 10 s of the cached fix's creation the cache is kept; otherwise, given network or
     * fused permission, the primary source and then the secondary are polled. Without permission
     * and with a stale cache, the old value is returned unchanged.
     */
    override fun getLastKnownLocation(): LocationReadable? {

        when {
            isCacheValid() -> lastLocation?.adjustCachedTime()
            hasLocationPermission() -> {

                val readable = getLocationFromSource(primaryLocationDataSource) ?: getLocationFromSource(secondaryLocationDataSource)

                // If neither source yields a valid fix, lastLocation becomes null and the previous
                // fix is dropped.
                lastLocation = toCachedLocation(readable)
            }
        }

        return lastLocation
    }

    /**
     * True while the cached fix is under 10000 ms old: created at t, it stays valid until t +
     * 10000 ms; false when nothing is cached.
     */
    private fun isCacheValid(): Boolean {
        return lastLocation?.creationDate?.plusMillis(1000 * 10)?.isAfterNow() ?: false
    }


    private fun getLocationFromSource(source: LocationDataSource<*>) : LocationReadable? {
        // Fused last location first, network last location as fallback.
        return source.getFusedLastLocation() ?: source.getNetworkLastLocation()
    }

    private fun hasLocationPermission() : Boolean {
        // Either permission on the primary source is enough, even though the secondary source may
        // also be queried.
        return primaryLocationDataSource.hasNetworkLocationPermission() || primaryLocationDataSource.hasFusedLocationPermission()
    }

    /**
     * Rejects null fixes and coordinates outside latitude -90..90 or longitude -180..180; NaN
     * fails both range checks. For example latitude 91.0 yields null.
     */
    private fun toCachedLocation(readable: LocationReadable?) =
        when {
            readable != null && readable.latitude.isValidLatitude() && readable.longitude.isValidLongitude() -> CachedLocation(readable)
            else -> null
        }



    /**
     * Persists the given settings as the Coverage profile and forces it active, even when Coverage
     * is already active.
     */
    override fun updateCoverageLocationSettings(locationSettings: LocationSettings) {
        saveLocationSettings(locationSettings, LocationKeys.Coverage)
        updateLocationSettings(LocationKeys.Coverage, true)
    }

    /**
     * Only persists; the NoCoverage values take effect the next time a coverage change switches
     * the profile to NoCoverage.
     */
    override fun updateNoCoverageLocationSettings(locationSettings: LocationSettings) {
        saveLocationSettings(locationSettings, LocationKeys.NoCoverage)
    }

    override fun getCurrentLocationSettings(): LocationSettings {
        return locationSettings
    }

    /**
     * Writes every field except the expiration duration under the given profile's keys, inside a
     * doAsync block.
     */
    private fun saveLocationSettings(settings: LocationSettings, keys: LocationKeys) {
        doAsync {
            preferencesManager.saveIntPreference(keys.priority, settings.getPriority().value)
            preferencesManager.saveLongPreference(keys.minInterval, settings.getMinIntervalInMillis())
            preferencesManager.saveLongPreference(keys.interval, settings.getIntervalInMillis())
            preferencesManager.saveLongPreference(keys.maxWaitTime, settings.getMaxWaitTime())
            preferencesManager.saveLongPreference(keys.sdkInterval, settings.getSdkIntervalInMillis())
            preferencesManager.saveIntPreference(keys.maxEvents, settings.getMaxEvents())
        }
    }

    /**
     * Maps coverage to a profile and switches if shouldUpdateSettings allows, otherwise logs why
     * not; the change log entry is written before the asynchronous switch runs.
     */
    private fun onCoverageChanged(coverage: Coverage) {
        val keys = getKeysForCoverage(coverage)

        if (shouldUpdateSettings(keys)) {
            updateLocationSettings(keys, false)
            Log.info("Change Location settings to ${keys.name}").saveToDatabase("Location")
        } else {
            logLocationKeys(keys)
        }
    }

    /**
     * Called only from onCoverageChanged when no switch happens: 'Same Config' when the profile is
     * unchanged, 'Current cached location is still valid' when a valid fix is cached, and
     * 'Unknown' otherwise, which there means nothing is cached.
     */
    private fun logLocationKeys(keys: LocationKeys) {
        Log.info("LocationKeys different: ${locationKeys != keys}")
        Log.info(keys.name)
        Log.info("Cached location valid: ${lastLocation?.isValid() ?: false}")

        val reason =
            if (locationKeys == keys) {
                "Same Config"
            } else {
                if (lastLocation?.isValid() == true) {
                    "Current cached location is still valid"
                } else {
                    "Unknown"
                }
            }

        Log.info("Location parameters NOT updated")
            .saveToDatabase("LocationUpdate", reason)

        Log.info(reason)

    }

    /**
     * Switches only to a different profile; moving to Coverage always qualifies, moving to
     * NoCoverage only when a cached fix exists and is no longer valid. Example: active Coverage,
     * coverage OFF, lastLocation null gives null == false, which is false, so Coverage stays.
     */
    private fun shouldUpdateSettings(keys: LocationKeys) =
        locationKeys != keys && (keys is LocationKeys.Coverage || lastLocation?.isValid() == false)

    /**
     * Unknown coverage counts as Coverage; the off, null, limited and SIM-unavailable states map
     * to NoCoverage.
     */
    private fun getKeysForCoverage(coverage: Coverage) =
        when (coverage) {
            Coverage.COVERAGE_UNKNOWN,
            Coverage.COVERAGE_ON -> LocationKeys.Coverage
            Coverage.COVERAGE_OFF,
            Coverage.COVERAGE_NULL,
            Coverage.COVERAGE_LIMITED,
            Coverage.COVERAGE_SIM_UNAVAILABLE -> LocationKeys.NoCoverage
        }

    /**
     * The force/keys check runs inside the background task, against locationKeys at run time
     * rather than when queued. A fresh PreferencesLocationSettings is built each time, so its lazy
     * values come from the preferences current at that point.
     */
    private fun updateLocationSettings(keys: LocationKeys, force: Boolean) {
        doAsync {
            if (force || keys != locationKeys) {
                val preferences = PreferencesLocationSettings(preferencesManager, keys)
                primaryLocationDataSource.updateLocationSettings(preferences)
                locationSettings = preferences
                locationKeys = keys
                Log.info("Location parameters updated")
                    .saveToDatabase("LocationUpdate", keys.name)
            }

        }
    }

    /**
     * LocationSettings view over one profile's preference keys; each value is loaded by its
     * provider on first access and then fixed for this instance, so later preference writes are
     * seen only through a new instance, as updateLocationSettings creates.
     */
    internal class PreferencesLocationSettings(preferencesManager: PreferencesManager, keys: LocationKeys) :
        LocationSettings {

        private val priorityPreference: LocationSettings.LocationPriority by lazy(
            PriorityProvider(preferencesManager, keys)
        )

        private val minIntervalPreferenceInMillis by lazy(
            MinIntervalProvider(preferencesManager, keys)
        )

        private val intervalPreferenceInMillis by lazy(
            IntervalProvider(preferencesManager, keys)
        )

        private val maxWaitTimePreferenceInMillis by lazy(
            MaxWaitTimeProvider(preferencesManager, keys)
        )

        private val expirationDurationPreferenceInMillis by lazy(
            ExpirationDurationProvider(preferencesManager, keys)
        )

        private val sdkIntervalPreferenceInMillis by lazy(
            SdkIntervalProvider(preferencesManager, keys)
        )

        private val maxEventsPreferenceInMillis by lazy(
            MaxEventsProvider(preferencesManager, keys)
        )

        override fun getPriority(): LocationSettings.LocationPriority {
            return priorityPreference
        }

        override fun getMinIntervalInMillis(): Long {
            return minIntervalPreferenceInMillis
        }

        override fun getIntervalInMillis(): Long {
            return intervalPreferenceInMillis
        }

        override fun getMaxWaitTime(): Long {
            return maxWaitTimePreferenceInMillis
        }

        override fun getExpirationDurationInMillis(): Long {
            return expirationDurationPreferenceInMillis
        }

        override fun getSdkIntervalInMillis(): Long {
            return sdkIntervalPreferenceInMillis
        }

        override fun getMaxEvents(): Int {
            return maxEventsPreferenceInMillis
        }
    }

    /**
     * Fallback values passed to the preference reads: min interval 10000 ms, interval and SDK
     * interval 900000 ms, max wait 3600000 ms, max events Int.MAX_VALUE, expiration
     * Long.MAX_VALUE.
     */
    companion object {
        private val defaultMinInterval = 1000 * 10L // 10 sec
        private val defaultInterval = 1000 * 60 * 15L // 15 min
        private val defaultSdkInterval = defaultInterval
        private val defaultMaxWaitTime = 1000 * 60 * 60L //1 hour
        private val defaultMaxEvents = Integer.MAX_VALUE
        private val defaultExpirationDuration = Long.MAX_VALUE

        val LOCATION_MIN_INTERVAL_DEFAULT: Long
            get() = defaultMinInterval

        val LOCATION_INTERVAL_DEFAULT: Long
            get() = defaultInterval

        val LOCATION_SDK_DEFAULT: Long
            get() = defaultSdkInterval

        val LOCATION_MAX_WAIT_TIME_DEFAULT: Long
            get() = defaultMaxWaitTime

        val LOCATION_MAX_EVENTS_DEFAULT: Int
            get() = defaultMaxEvents

        val LOCATION_EXPIRATION_DURATION_DEFAULT: Long
            get() = defaultExpirationDuration

        /**
         * Preference key names for each profile; the NoCoverage names carry a NoCoverage suffix,
         * so both profiles are stored side by side. name itself is used only in log messages.
         */
        internal sealed class LocationKeys(
            val name: String,
            val priority: String,
            val minInterval: String,
            val interval: String,
            val maxWaitTime: String,
            val sdkInterval: String,
            val maxEvents: String,
            val expirationDuration: String
        ) {
            object Coverage : LocationKeys(
                name = "Coverage",
                priority = "LocationPriority",
                minInterval = "LocationMinInterval",
                interval = "LocationInterval",
                maxWaitTime = "LocationMaxWaitTime",
                sdkInterval = "LocationSdkInterval",
                maxEvents = "LocationMaxEvents",
                expirationDuration = "LocationExpirationDuration"
            )

            object NoCoverage : LocationKeys(
                name = "NoCoverage",
                priority = "LocationPriorityNoCoverage",
                minInterval = "LocationMinIntervalNoCoverage",
                interval = "LocationIntervalNoCoverage",
                maxWaitTime = "LocationMaxWaitTimeNoCoverage",
                sdkInterval = "LocationSdkIntervalNoCoverage",
                maxEvents = "LocationMaxEventsNoCoverage",
                expirationDuration = "LocationExpirationDurationNoCoverage"
            )
        }

        /**
         * Closed ranges, so the bounds themselves pass.
         */
        private fun Double.isValidLatitude() = this in -90.0..90.0

        private fun Double.isValidLongitude() = this in -180.0..180.0
    }
}

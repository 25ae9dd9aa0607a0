/*
 * Persists location-tracking tuning values as typed key/value preferences behind the
 * LocationParams properties. Each property's initializer reads the store once at construction.
 * Most getters re-read the store on every access, so the backing field only mirrors the last read
 * or write. Setters log the new value through Logger.debug under KEY_TAG and write it with
 * edit()...apply(). The two interval properties also go through memoryStoredData, which is checked
 * before the store and updated on every write. The interval array is kept as JSON text converted
 * by intArrayAdapter.
 */
package io.neun

import java.io.IOException
import org.torvodor.speedanalytics.lu.Logger

/**
 * Both constructor arguments come from the caller, and the class holds no lock of its own, so
 * concurrent callers see whatever the preferences and memoryStoredData hold at the moment of each
 * access.
 */
internal class LocationParamsStore(
    private val storageAccessor: StorageAccessor,
    private val memoryStoredData: MemoryStoredData
) : LocationParams {

    /**
     * The converter is built once per instance with JsonAdapterFactory registered, and the adapter
     * derived from it is the only one used.
     */
    private val moshi: JsonConverter =
        JsonConverter.Builder().add(JsonAdapterFactory()).build()
    /**
     * Converts between an IntArray and its JSON array text, for example intArrayOf(10, 20, 40, 80)
     * and "[10,20,40,80]"; only forceHighPowerIntervals uses it.
     */
    private val intArrayAdapter: JsonAdapter<IntArray> = moshi.adapter(
        IntArray::class.java
    )

    /**
     * The default (0 here) appears in both the initializer and the getter, so changing a default
     * means editing both places for every property below.
     */
    override var suspectedVisitThresholdMeters: Int =
        storageAccessor.preferences().getInt(VISIT_THRESHOLD_METERS, 0)
        get() {
            // Re-reading on each get means a value written through any other path that shares
            // these preferences is returned here; assigning to field only keeps a copy of the last
            // read.
            field = storageAccessor.preferences().getInt(VISIT_THRESHOLD_METERS, 0)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing suspectedVisitThresholdMeters = $value"
            )
            // No comparison with the current value is made, so every assignment logs and writes
            // even when the value is unchanged.
            storageAccessor.preferences().edit().putInt(VISIT_THRESHOLD_METERS, value).apply()
        }

    override var suspectedVisitThresholdSeconds: Int =
        storageAccessor.preferences().getInt(VISIT_THRESHOLD_SECONDS, 0)
        get() {
            field = storageAccessor.preferences().getInt(VISIT_THRESHOLD_SECONDS, 0)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing suspectedVisitThresholdSeconds = $value"
            )
            storageAccessor.preferences().edit().putInt(VISIT_THRESHOLD_SECONDS, value).apply()
        }

    override var halcDurationSeconds: Int = storageAccessor.preferences().getInt(HALC_DURATION_SECONDS, 0)
        get() {
            field = storageAccessor.preferences().getInt(HALC_DURATION_SECONDS, 0)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing HALCDurationSeconds = $value"
            )
            storageAccessor.preferences().edit().putInt(HALC_DURATION_SECONDS, value).apply()
        }

    // The in-memory value wins; otherwise the stored one is read and cached in memory.
    override var halcInterval: Int = storageAccessor.preferences().getInt(HALC_INTERVAL, 0)
        get() {
            // Example: with memory holding null and the store holding 5000, the first get reads
            // 5000 and caches it. Later gets return the cached 5000 without reading the store,
            // even if the store is changed by another route.
            if (memoryStoredData.getInterval() == null) {
                field = storageAccessor.preferences().getInt(HALC_INTERVAL, 0)
                memoryStoredData.setInterval(field)
            } else {
                // The getter is read a second time here after the null check, so the value
                // returned is whatever memory holds at this moment.
                field = memoryStoredData.getInterval()!!
            }
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing HALCInterval = $value"
            )
            // The store and memory are updated together, so the getter, which prefers memory,
            // returns the new value immediately.
            storageAccessor.preferences().edit().putInt(HALC_INTERVAL, value).apply()
            memoryStoredData.setInterval(value)
        }

    override var halcFastestInterval: Int = storageAccessor.preferences().getInt(HALC_FASTEST_INTERVAL, 0)
        get() {
            // Same memory-first lookup as halcInterval, using the fastest-interval slot of
            // memoryStoredData.
            if (memoryStoredData.getFastestInterval() == null) {
                field = storageAccessor.preferences().getInt(HALC_FASTEST_INTERVAL, 0)
                memoryStoredData.setFastestInterval(field)
            } else {
                field = memoryStoredData.getFastestInterval()!!
            }
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing HALCFastestInterval = $value"
            )
            storageAccessor.preferences().edit().putInt(HALC_FASTEST_INTERVAL, value).apply()
            memoryStoredData.setFastestInterval(value)
        }

    override var smallestDisplacement: Int = storageAccessor.preferences().getInt(HALC_SMALLEST_DISPLACEMENT, 0)
        get() {
            field = storageAccessor.preferences().getInt(HALC_SMALLEST_DISPLACEMENT, 0)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing smallestDisplacement = $value"
            )
            storageAccessor.preferences().edit().putInt(HALC_SMALLEST_DISPLACEMENT, value).apply()
        }

    override var numOfHalcsCurrentTimeframe: Int = storageAccessor.preferences().getInt(HALC_IN_TIMEFRAME, 0)
        get() {
            field = storageAccessor.preferences().getInt(HALC_IN_TIMEFRAME, 0)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing numOfHALCsDoneOnCurrentTimeframe = $value"
            )
            storageAccessor.preferences().edit().putInt(HALC_IN_TIMEFRAME, value).apply()
        }

    /**
     * Defaults to false when the key has never been written.
     */
    override var halcEnabled: Boolean = storageAccessor.preferences().getBoolean(HALC_ENABLED, false)
        get() {
            field = storageAccessor.preferences().getBoolean(HALC_ENABLED, false)
            return field
        }
        set(value) {
            // The comparison uses the backing field, which holds the value seen at the last get or
            // set, not a fresh read. An equal value produces no log and no write.
            if (field != value) {
                field = value
                Logger.debug(
                    KEY_TAG, "Storing HALCEnabled = $value"
                )
                storageAccessor.preferences().edit().putBoolean(HALC_ENABLED, value).apply()
            }
        }

    /**
     * Defaults to 1 when unset, unlike the counter numOfHalcsCurrentTimeframe, which defaults to
     * 0.
     */
    override var maxHalcsCurrentTimeframe: Int =
        storageAccessor.preferences().getInt(MAX_HALC_IN_CURRENT_TIMEFRAME, 1)
        get() {
            field = storageAccessor.preferences().getInt(MAX_HALC_IN_CURRENT_TIMEFRAME, 1)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing maxHALCInTimeframe = $value"
            )
            storageAccessor.preferences().edit().putInt(MAX_HALC_IN_CURRENT_TIMEFRAME, value).apply()
        }

    /**
     * Defaults to 60 minutes when the key has never been written.
     */
    override var halcLimitIntervalInMinutes: Int =
        storageAccessor.preferences().getInt(HALC_LIMIT_INTERVAL_IN_MINUTES, 60)
        get() {
            field = storageAccessor.preferences().getInt(HALC_LIMIT_INTERVAL_IN_MINUTES, 60)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing HALCTimeframeInMinutes = $value"
            )
            storageAccessor.preferences().edit().putInt(HALC_LIMIT_INTERVAL_IN_MINUTES, value).apply()
        }

    /**
     * Stored as a Long with default 0 when no time has been recorded; this class applies no unit
     * or conversion to it.
     */
    override var lastHalcTime: Long = storageAccessor.preferences().getLong(HALC_LAST_TIME, 0)
        get() {
            field = storageAccessor.preferences().getLong(HALC_LAST_TIME, 0)
            return field
        }
        set(value) {
            Logger.debug(KEY_TAG, "Storing lastHALCTime = $value")
            storageAccessor.preferences().edit().putLong(HALC_LAST_TIME, value).apply()
        }

    /**
     * Only a getter is defined. Assigning changes just the backing field, which the next get
     * overwrites from the store (default 3), so this class never persists a new cooldown.
     */
    override var halcCooldownInMinutes: Int = storageAccessor.preferences().getInt(HALC_COOLDOWN_IN_MINUTES, 3)
        get() {
            field = storageAccessor.preferences().getInt(HALC_COOLDOWN_IN_MINUTES, 3)
            return field
        }

    /**
     * Defaults to 15 minutes when the key has never been written.
     */
    override var maxValidTimeBetweenLocationsInMinutes: Int =
        storageAccessor.preferences().getInt(MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES, 15)
        get() {
            field = storageAccessor.preferences().getInt(MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES, 15)
            return field
        }
        set(value) {
            Logger.debug(
                KEY_TAG,
                "Storing maxValidTimeBetweenLocationsMinutes = $value"
            )
            storageAccessor.preferences().edit().putInt(MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES, value).apply()
        }

    /**
     * Defaults to 20 rows when the key has never been written.
     */
    override var numOfRowsOnTempDb: Int = storageAccessor.preferences().getInt(NUM_OF_ROWS_ON_TEMP_DB, 20)
        get() {
            field = storageAccessor.preferences().getInt(NUM_OF_ROWS_ON_TEMP_DB, 20)
            return field
        }
        set(value) {
            Logger.debug(KEY_TAG, "Storing HALCNumOfRowsOnTempDb = $value")
            storageAccessor.preferences().edit().putInt(NUM_OF_ROWS_ON_TEMP_DB, value).apply()
        }

    /**
     * Defaults to true; its setter uses the same compare-then-write rule as halcEnabled.
     */
    override var forceOneHighPowerLocation: Boolean =
        storageAccessor.preferences().getBoolean(FORCE_ONE_HIGH_POWER_LOCATION, true)
        get() {
            field = storageAccessor.preferences().getBoolean(FORCE_ONE_HIGH_POWER_LOCATION, true)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(
                    KEY_TAG, "Storing HALCForceOneHighPowerLocation = $value"
                )
                storageAccessor.preferences().edit().putBoolean(FORCE_ONE_HIGH_POWER_LOCATION, value).apply()
            }
        }

    /**
     * The default text parses to [10, 20, 40, 80]. The initializer runs the same parse during
     * construction, so stored text the adapter cannot read affects construction as well as each
     * get.
     */
    override var forceHighPowerIntervals: IntArray? = intArrayAdapter.fromJson(
        storageAccessor.preferences().getString(
            FORCE_ONE_HIGH_POWER_LOCATION_INTERVALS, "[10,20,40,80]")!!)
        /**
         * Declared for Java callers, because fromJson on the stored text is declared to throw
         * IOException.
         */
        @Throws(IOException::class)
        get() {
            field = intArrayAdapter.fromJson(
                storageAccessor.preferences().getString(
                    FORCE_ONE_HIGH_POWER_LOCATION_INTERVALS, "[10,20,40,80]")!!)
            return field
        }
        set(value) {
            // Unlike the boolean setters, the array is always logged and written, even when it
            // equals the stored one.
            field = value
            Logger.debug(
                KEY_TAG,
                "Storing forceHighPowerIntervals = $value"
            )
            // The nullable array is serialized by toJson, and the getter parses whatever text is
            // stored under this key on the next access.
            storageAccessor.preferences().edit()
                .putString(FORCE_ONE_HIGH_POWER_LOCATION_INTERVALS, intArrayAdapter.toJson(value)).apply()
        }

    /**
     * Defaults to true; its setter compares with the backing field and writes only on change.
     */
    override var useGeofenceForVisits: Boolean =
        storageAccessor.preferences().getBoolean(USE_GEOFENCE_FOR_VISITS, true)
        get() {
            field = storageAccessor.preferences().getBoolean(USE_GEOFENCE_FOR_VISITS, true)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(
                    KEY_TAG, "Storing useGeofenceForVisits = $value"
                )
                storageAccessor.preferences().edit().putBoolean(USE_GEOFENCE_FOR_VISITS, value).apply()
            }
        }

    /**
     * Defaults to true, with the same compare-then-write setter as the other booleans.
     */
    override var useWifiForVisits: Boolean = storageAccessor.preferences().getBoolean(USE_WIFI_FOR_VISITS, true)
        get() {
            field = storageAccessor.preferences().getBoolean(USE_WIFI_FOR_VISITS, true)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(
                    KEY_TAG, "Storing useWifiForVisits = $value"
                )
                storageAccessor.preferences().edit().putBoolean(USE_WIFI_FOR_VISITS, value).apply()
            }
        }

    /**
     * Defaults to true, with the same compare-then-write setter as the other booleans.
     */
    override var useBroadcastReceiverForVisits: Boolean =
        storageAccessor.preferences().getBoolean(USE_BROADCAST_RECEIVERS_FOR_VISITS, true)
        get() {
            field = storageAccessor.preferences().getBoolean(USE_BROADCAST_RECEIVERS_FOR_VISITS, true)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(
                    KEY_TAG, "Storing useBroadcastReceiverForWifi = $value"
                )
                storageAccessor.preferences().edit().putBoolean(USE_BROADCAST_RECEIVERS_FOR_VISITS, value).apply()
            }
        }

    companion object {

        /**
         * Log tag passed to every Logger.debug call made by the setters.
         */
        private const val KEY_TAG: String = "AndroidHighAccuracyLocationParams"

        /**
         * Preference key strings. Changing one leaves values stored under the old string
         * unreachable, and the matching getter then falls back to its default.
         */
        private const val VISIT_THRESHOLD_METERS = "suspected_visit_threshold_meteres"
        private const val VISIT_THRESHOLD_SECONDS = "suspected_visit_threshold_seconds"
        private const val HALC_DURATION_SECONDS = "halc_duration_seconds"
        private const val HALC_INTERVAL = "halc_interval"
        private const val HALC_FASTEST_INTERVAL = "halc_fastest_interval"
        private const val HALC_SMALLEST_DISPLACEMENT = "smallest_displacement"
        private const val HALC_IN_TIMEFRAME = "num_of_halcs_current_timeframe"
        private const val HALC_ENABLED = "halc_enabled"
        private const val MAX_HALC_IN_CURRENT_TIMEFRAME = "max_halcs_current_timeframe"
        private const val HALC_LIMIT_INTERVAL_IN_MINUTES = "halc_limit_interval_in_minutes"
        private const val HALC_LAST_TIME = "last_halc_time"
        private const val HALC_COOLDOWN_IN_MINUTES = "halc_cooldown_in_minutes"
        private const val MAX_VALID_TIME_BETWEEN_LOCATIONS_IN_MINUTES = "max_valid_time_between_locations_in_minutes"
        private const val NUM_OF_ROWS_ON_TEMP_DB = "num_of_rows_on_temp_db"
        private const val FORCE_ONE_HIGH_POWER_LOCATION = "force_one_high_power_location"
        private const val FORCE_ONE_HIGH_POWER_LOCATION_INTERVALS = "force_high_power_location_intervals"
        private const val USE_GEOFENCE_FOR_VISITS = "use_geofence_for_visits"
        private const val USE_WIFI_FOR_VISITS = "use_wifi_for_visits"
        private const val USE_BROADCAST_RECEIVERS_FOR_VISITS = "use_broadcast_receiver_for_visits"
    }
}

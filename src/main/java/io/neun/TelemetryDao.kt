/*
 * Keeps a set of Int counters and a start time in preferences, one key each. Every property
 * re-reads its key on each get, and its setter writes and logs only when the new value differs
 * from the cached backing field. An update such as halcs++ is a get followed by a set, with no
 * lock between them. reset() assigns every default through those setters.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

class TelemetryDao(private val storage: StorageAccessor) : TelemetryDao2 {

    companion object {
        private const val KEY_HALC = "number_of_halcs"
        private const val DF_HALC = 0
        private const val KEY_WIFI_WORKER_WAKE_UPS = "number_of_wifi_worker_wakeups"
        private const val DF_WIFI_WORKER_WAKE_UPS = 0
        private const val KEY_LOGIN_WORKER_WAKE_UPS = "number_of_login_worker_wakeups"
        private const val DF_LOGIN_WORKER_WAKE_UPS = 0
        private const val KEY_STOP_HALC_WORKER_WAKE_UPS = "number_of_stop_halc_worker_wakeups"
        private const val DF_STOP_HALC_WORKER_WAKE_UPS = 0
        private const val KEY_LOW_MEMORY_INCIDENTS = "number_of_low_memory_incidents"
        private const val DF_LOW_MEMORY_INCIDENTS = 0
        private const val KEY_DATA_UPLOAD_WORKER_WAKE_UPS = "number_of_data_upload_worker_wakeups"
        private const val DF_DATA_UPLOAD_WORKER_WAKE_UPS = 0
        private const val KEY_ONE_TIME_LOCATION_WORKER_WAKE_UPS =
            "number_of_onetimelocation_worker_wakeups"
        private const val DF_ONE_TIME_LOCATION_WORKER_WAKE_UPS = 0
        private const val KEY_NUM_DELETED_LOCATIONS = "number_of_deleted_locations"
        private const val DF_NUM_DELETED_LOCATIONS = 0
        private const val KEY_NUM_DELETED_EVENTS = "number_of_deleted_events"
        private const val DF_NUM_DELETED_EVENTS = 0
        private const val KEY_NUM_LOCATIONS = "num_of_locations"
        private const val DF_NUM_LOCATIONS = 0
        private const val KEY_NUM_FAILED_DATA_ATTEMPTS = "number_of_failed_data_attempts"
        private const val DF_NUM_FAILED_DATA_ATTEMPTS = 0
        private const val KEY_NUM_FAILED_LOGIN_ATTEMPTS = "number_of_failed_login_attempts"
        private const val DF_NUM_FAILED_LOGIN_ATTEMPTS = 0
        private const val KEY_START_TIME = "telemetry_dao_start_time"
        /**
         * A function rather than a constant, so each call returns the current time. While
         * KEY_START_TIME is absent, startTime reads differently on each access, for example 1000
         * at one read and 1500 half a second later.
         */
        private fun DF_START_TIME() = System.currentTimeMillis()
    }

    /**
     * The initializer only seeds the field; the getter replaces it with a fresh read on every
     * access.
     */
    override var halcs = storage.preferences().getInt(KEY_HALC, DF_HALC)
        get() {
            field = storage.preferences().getInt(KEY_HALC, DF_HALC)
            return field
        }
        set(value) {
            // The check is against the field, which holds the last value read or written here.
            // With field 3 and storage 3, assigning 3 skips both the log and the write.
            if (field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing lastLat = $value")
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next get already sees the value.
                storage.preferences().edit().putInt(KEY_HALC, value).apply()
            }
        }

    /**
     * Stored as a 32-bit Int, so incrementing past Int.MAX_VALUE (2147483647) wraps to
     * -2147483648, and that is the value that gets stored.
     */
    override var wifiWorkerWakeUps = storage.preferences()
        .getInt(KEY_WIFI_WORKER_WAKE_UPS, DF_WIFI_WORKER_WAKE_UPS)
        get() {
            field = storage.preferences().getInt(KEY_WIFI_WORKER_WAKE_UPS, DF_WIFI_WORKER_WAKE_UPS)
            return field
        }
        set(value) {
            if(field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfWifiWorkerWakeUps = $value")
                storage.preferences().edit().putInt(KEY_WIFI_WORKER_WAKE_UPS, value).apply()
            }
        }

    /**
     * Setting 0 while the field is already 0 writes nothing, so the key can stay absent; reads
     * still give 0 from the default.
     */
    override var loginWorkerWakeUps = storage.preferences()
        .getInt(KEY_LOGIN_WORKER_WAKE_UPS, DF_LOGIN_WORKER_WAKE_UPS)
        get() {
            field = storage.preferences().getInt(KEY_LOGIN_WORKER_WAKE_UPS, DF_LOGIN_WORKER_WAKE_UPS)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfLoginWorkerWakeUps = $value")
                storage.preferences().edit().putInt(KEY_LOGIN_WORKER_WAKE_UPS, value).apply()
            }
        }

    /**
     * Each access is a preferences lookup. Reading it once into a local gives one consistent value
     * across a computation.
     */
    override var stopHalcWorkerWakeUps = storage.preferences()
        .getInt(KEY_STOP_HALC_WORKER_WAKE_UPS, DF_STOP_HALC_WORKER_WAKE_UPS)
        get() {
            field = storage.preferences()
                .getInt(KEY_STOP_HALC_WORKER_WAKE_UPS, DF_STOP_HALC_WORKER_WAKE_UPS)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfStopHALCWorkerWakeUps = $value")
                storage.preferences().edit().putInt(KEY_STOP_HALC_WORKER_WAKE_UPS, value).apply()
            }
        }

    /**
     * A negative value is stored as given; nothing here clamps counters at 0.
     */
    override var dataUploadWorkerWakeUps = storage.preferences()
        .getInt(KEY_DATA_UPLOAD_WORKER_WAKE_UPS, DF_DATA_UPLOAD_WORKER_WAKE_UPS)
        get() {
            field = storage.preferences()
                .getInt(KEY_DATA_UPLOAD_WORKER_WAKE_UPS, DF_DATA_UPLOAD_WORKER_WAKE_UPS)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfDataUploadWorkerWakeUps = $value")
                storage.preferences().edit().putInt(KEY_DATA_UPLOAD_WORKER_WAKE_UPS, value).apply()
            }
        }

    override var oneTimeLocationWorkerWakeUps = storage.preferences()
        .getInt(KEY_ONE_TIME_LOCATION_WORKER_WAKE_UPS, DF_ONE_TIME_LOCATION_WORKER_WAKE_UPS)
        get() {
            field = storage.preferences()
                .getInt(KEY_ONE_TIME_LOCATION_WORKER_WAKE_UPS, DF_ONE_TIME_LOCATION_WORKER_WAKE_UPS)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfOneTimeLocationWorkerWakeUps = $value")
                storage.preferences().edit().putInt(KEY_ONE_TIME_LOCATION_WORKER_WAKE_UPS, value).apply()
            }
        }

    override var lowMemoryIncidents = storage.preferences()
        .getInt(KEY_LOW_MEMORY_INCIDENTS, DF_LOW_MEMORY_INCIDENTS)
        get() {
            field = storage.preferences().getInt(KEY_LOW_MEMORY_INCIDENTS, DF_LOW_MEMORY_INCIDENTS)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfLowMemoryIncidents = $value")
                storage.preferences().edit().putInt(KEY_LOW_MEMORY_INCIDENTS, value).apply()
            }
        }

    override var deletedLocations = storage.preferences()
        .getInt(KEY_NUM_DELETED_LOCATIONS, DF_NUM_DELETED_LOCATIONS)
        get(){
            field = storage.preferences().getInt(KEY_NUM_DELETED_LOCATIONS, DF_NUM_DELETED_LOCATIONS)
            return field
        }
        set(value) {
            if(field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfDeletedLocations = $value")
                storage.preferences().edit().putInt(KEY_NUM_DELETED_LOCATIONS, value).apply()
            }
        }

    override var deletedEvents = storage.preferences()
        .getInt(KEY_NUM_DELETED_EVENTS, DF_NUM_DELETED_EVENTS)
        get(){
            field = storage.preferences().getInt(KEY_NUM_DELETED_EVENTS, DF_NUM_DELETED_EVENTS)
            return field
        }
        set(value) {
            if(field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfDeletedEvents = $value")
                storage.preferences().edit().putInt(KEY_NUM_DELETED_EVENTS, value).apply()
            }
        }

    /**
     * Uses the key "num_of_locations", unlike the "number_of_" prefix of the others, so existing
     * stored data is found only under this exact string.
     */
    override var receivedLocations = storage.preferences().getInt(KEY_NUM_LOCATIONS, DF_NUM_LOCATIONS)
        get() {
            field = storage.preferences().getInt(KEY_NUM_LOCATIONS, DF_NUM_LOCATIONS)
            return field
        }
        set(value) {
            if(field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing numberOfReceivedLocations = $value")
                storage.preferences().edit().putInt(KEY_NUM_LOCATIONS, value).apply()
            }
        }

    override var failedDataAttempts = storage.preferences()
        .getInt(KEY_NUM_FAILED_DATA_ATTEMPTS, DF_NUM_FAILED_DATA_ATTEMPTS)
        get() {
            field = storage.preferences().getInt(KEY_NUM_FAILED_DATA_ATTEMPTS, DF_NUM_FAILED_DATA_ATTEMPTS)
            return field
        }
        set(value) {
            if(field != value) {
                field = value
                // The key is inserted by the template, so the log reads, for example, "Storing
                // 'number_of_failed_data_attempts' = 2".
                Logger.debug("AndroidTelemetryDao", "Storing '$KEY_NUM_FAILED_DATA_ATTEMPTS' = $value")
                storage.preferences().edit().putInt(KEY_NUM_FAILED_DATA_ATTEMPTS, value).apply()
            }
        }

    override var failedLoginAttempts = storage.preferences()
        .getInt(KEY_NUM_FAILED_LOGIN_ATTEMPTS, DF_NUM_FAILED_LOGIN_ATTEMPTS)
        get() {
            field = storage.preferences().getInt(KEY_NUM_FAILED_LOGIN_ATTEMPTS, DF_NUM_FAILED_LOGIN_ATTEMPTS)
            return field
        }
        set(value) {
            if(field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao",
                    "Storing '$KEY_NUM_FAILED_LOGIN_ATTEMPTS' = $value")
                storage.preferences().edit().putInt(KEY_NUM_FAILED_LOGIN_ATTEMPTS, value).apply()
            }
        }

    /**
     * The initializer and getter pass DF_START_TIME() as the default without storing it, so the
     * value becomes fixed only once a set or reset() writes it.
     */
    override var startTime = storage.preferences().getLong(KEY_START_TIME, DF_START_TIME())
        get() {
            field = storage.preferences().getLong(KEY_START_TIME, DF_START_TIME())
            return field
        }
        set(value) {
            // An unset startTime reads as the current time, so the field usually differs from a
            // new current time. If both fall in the same millisecond, the write is skipped and the
            // key stays absent.
            if(field != value) {
                field = value
                Logger.debug("AndroidTelemetryDao", "Storing startTime = $value")
                storage.preferences().edit().putLong(KEY_START_TIME, value).apply()
            }
        }

    /**
     * Each line is its own setter call with its own edit and apply. A counter whose cached field
     * is already 0 is not rewritten. The order does not matter, since each assignment touches only
     * its own key.
     */
    fun reset() {
        halcs = DF_HALC
        loginWorkerWakeUps = DF_LOGIN_WORKER_WAKE_UPS
        dataUploadWorkerWakeUps = DF_DATA_UPLOAD_WORKER_WAKE_UPS
        stopHalcWorkerWakeUps = DF_STOP_HALC_WORKER_WAKE_UPS
        oneTimeLocationWorkerWakeUps = DF_ONE_TIME_LOCATION_WORKER_WAKE_UPS
        lowMemoryIncidents = DF_LOW_MEMORY_INCIDENTS
        wifiWorkerWakeUps = DF_WIFI_WORKER_WAKE_UPS
        deletedLocations = DF_NUM_DELETED_LOCATIONS
        deletedEvents = DF_NUM_DELETED_EVENTS
        receivedLocations = DF_NUM_LOCATIONS
        failedDataAttempts = DF_NUM_FAILED_DATA_ATTEMPTS
        failedLoginAttempts = DF_NUM_FAILED_LOGIN_ATTEMPTS
        // Restarts the time window at the moment of reset; the same-millisecond case in the setter
        // applies here too.
        startTime = DF_START_TIME()
    }

}

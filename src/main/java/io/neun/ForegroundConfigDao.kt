/*
 * Keeps foreground collection settings in the preferences from storageAccessor, one key per
 * property, behind the DailySignalCounter properties. Every getter rereads its key, so a read sees
 * values written elsewhere. Every setter writes only when the new value differs, logs the change
 * and commits it with apply(). When a key is missing, the defaults are: disabled, intervals of 5
 * and 20 seconds, an increase of 100 seconds with exponent 2.0, 100 signals per day, 16 per
 * session, 480 hours of retention for events and locations, and 0 for both the count and the start
 * time.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

/**
 * Values are cached in backing fields: getters refresh the cache from the preferences,
 * setters compare against the cached value before storing.
 */
class ForegroundConfigDao(val storageAccessor: StorageAccessor) : DailySignalCounter {
    /**
     * Each key is read and written only by the property with the matching name. Renaming a key
     * leaves any value saved under the old key unread.
     */
    companion object {
        const val Key_Enabled = "foreground_collection_enabled"
        const val Key_MinIntervalInSeconds = "foreground_min_interval_in_seconds"
        const val Key_MaxIntervalInSeconds = "foreground_max_interval_in_seconds"
        const val Key_IntervalIncreaseSeconds = "foreground_interval_increase_in_seconds"
        const val Key_IntervalIncreaseExponent = "foreground_interval_increase_exponent_double"
        const val Key_MaxAllowedSignalsPerDay = "foreground_max_allowed_signals_per_day"
        const val Key_MaxAllowedSignalsPerSession = "foreground_max_allowed_signals_per_session"
        const val Key_DeleteOlderEventsThanInHours = "foreground_delete_events_older_than_in_hours"
        const val Key_DeleteOlderLocationsThanInHours = "foreground_delete_locations_older_than_in_hours"
        const val Key_StartCollectionTime = "foreground_start_collecting_time"
        const val Key_CurrentSignalsCollectedToday = "current_signals_collected_today"
    }

    override var enabled: Boolean = storageAccessor.preferences().getBoolean(Key_Enabled, false)
        get() {
            field = storageAccessor.preferences().getBoolean(Key_Enabled, false)
            return field
        }
        set(value) {
            // Unlike the other setters, this one rereads storage before comparing. A value changed
            // elsewhere is therefore compared against what is actually stored.
            field = storageAccessor.preferences().getBoolean(Key_Enabled, false)
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing enabled = $value")
                storageAccessor.preferences().edit().putBoolean(Key_Enabled, value).apply()
            }
        }

    /**
     * The initializer reads storage once at construction, and the getter then overwrites the field
     * on each read. Constructing the DAO therefore performs one read per property.
     */
    override var minIntervalInSeconds: Int = storageAccessor.preferences().getInt(Key_MinIntervalInSeconds, 5)
        get() {
            field = storageAccessor.preferences().getInt(Key_MinIntervalInSeconds, 5)
            return field
        }
        set(value) {
            // The comparison uses the field as of the last get or set through this instance, not
            // storage. If storage changed since then, writing the old field value is skipped.
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing minIntervalInSeconds = $value")
                storageAccessor.preferences().edit().putInt(Key_MinIntervalInSeconds, value).apply()
            }
        }

    override var maxIntervalInSeconds: Int = storageAccessor.preferences().getInt(Key_MaxIntervalInSeconds, 20)
        get() {
            field = storageAccessor.preferences().getInt(Key_MaxIntervalInSeconds, 20)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing maxIntervalInSeconds = $value")
                storageAccessor.preferences().edit().putInt(Key_MaxIntervalInSeconds, value).apply()
            }
        }

    override var intervalIncreaseSeconds: Int = storageAccessor.preferences().getInt(Key_IntervalIncreaseSeconds, 100)
        get() {
            field = storageAccessor.preferences().getInt(Key_IntervalIncreaseSeconds, 100)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing intervalIncreaseSeconds = $value")
                storageAccessor.preferences().edit().putInt(Key_IntervalIncreaseSeconds, value).apply()
            }
        }

    override var intervalIncreaseExponent: Double =
        storageAccessor.preferences().getString(Key_IntervalIncreaseExponent, 2.0.toString())!!.toDouble()
        get() {
            field = storageAccessor.preferences().getString(Key_IntervalIncreaseExponent, 2.0.toString())!!.toDouble()
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing intervalIncreaseExponent = $value")
                storageAccessor.preferences().edit().putString(Key_IntervalIncreaseExponent, value.toString()).apply()
            }
        }

    override var maxAllowedSignalsPerDay: Int = storageAccessor.preferences().getInt(Key_MaxAllowedSignalsPerDay, 100)
        get() {
            field = storageAccessor.preferences().getInt(Key_MaxAllowedSignalsPerDay, 100)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing maxAllowedSignalsPerDay = $value")
                storageAccessor.preferences().edit().putInt(Key_MaxAllowedSignalsPerDay, value).apply()
            }
        }

    override var maxAllowedSignalsPerSession: Int = storageAccessor.preferences().getInt(Key_MaxAllowedSignalsPerSession, 16)
        get() {
            field = storageAccessor.preferences().getInt(Key_MaxAllowedSignalsPerSession, 16)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing maxAllowedSignalsPerSession = $value")
                storageAccessor.preferences().edit().putInt(Key_MaxAllowedSignalsPerSession, value).apply()
            }
        }

    /**
     * With the key absent, this is 24 * 20 = 480 hours, the same default as the locations setting
     * below.
     */
    override var deleteOlderEventsThanInHours: Int = storageAccessor.preferences().getInt(Key_DeleteOlderEventsThanInHours, 24 * 20)
        get() {
            field = storageAccessor.preferences().getInt(Key_DeleteOlderEventsThanInHours, 24 * 20)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing deleteOlderEventsThanInHours = $value")
                storageAccessor.preferences().edit().putInt(Key_DeleteOlderEventsThanInHours, value).apply()
            }
        }

    override var deleteOlderLocationsThanInHours: Int = storageAccessor.preferences().getInt(Key_DeleteOlderLocationsThanInHours, 24 * 20)
        get() {
            field = storageAccessor.preferences().getInt(Key_DeleteOlderLocationsThanInHours, 24 * 20)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing deleteOlderLocationsThanInHours = $value")
                storageAccessor.preferences().edit().putInt(Key_DeleteOlderLocationsThanInHours, value).apply()
            }
        }

    /**
     * Read and written like any other setting. Nothing in this class resets the count or compares
     * it with maxAllowedSignalsPerDay.
     */
    override var currentSignalsCollectedToday: Int = storageAccessor.preferences().getInt(Key_CurrentSignalsCollectedToday, 0)
        get() {
            field = storageAccessor.preferences().getInt(Key_CurrentSignalsCollectedToday, 0)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing currentSignalsCollectedToday = $value")
                storageAccessor.preferences().edit().putInt(Key_CurrentSignalsCollectedToday, value).apply()
            }
        }

    /**
     * A missing key also reads as 0, so a stored 0 and no stored value look the same.
     */
    override var startCollectionTime: Long = storageAccessor.preferences().getLong(Key_StartCollectionTime, 0)
        get() {
            field = storageAccessor.preferences().getLong(Key_StartCollectionTime, 0)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug("AndroidForegroundConfigDao", "Storing startCollectionTime = $value")
                storageAccessor.preferences().edit().putLong(Key_StartCollectionTime, value).apply()
            }
        }

}

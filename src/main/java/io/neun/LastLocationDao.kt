/*
 * Loads the last and before-last location, with their times, plus a high-speed flag from
 * preferences. Each coordinate is stored as the raw Long bits of its Double, because the
 * preferences API offers no double getter, and is decoded once at construction into a private
 * field. Only lastLocationHasHighSpeed is exposed; it re-reads preferences on each get and writes
 * only when its value changes.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

class LastLocationDao(private val storage: StorageAccessor) : LastLocationSource {

    companion object {

        // Latitude of last location
        private const val KEY_LAST_LATITUDE = "last_loc_lat"

        // Longitude of last location
        private const val KEY_LAST_LONGITUDE = "last_loc_lon"

        // Time of last location
        private const val KEY_LAST_LOCATION_TIME = "last_loc_time"

        // Time of before last location
        private const val KEY_BEFORE_LAST_LOCATION_TIME = "before_last_loc_time"

        // Latitude of before last location
        private const val KEY_BEFORE_LAST_LATITUDE = "before_last_loc_lat"

        // Longitude of before last location
        private const val KEY_BEFORE_LAST_LONGITUDE = "before_last_loc_lon"

        // Indicates if the last location had high speed
        private const val KEY_LAST_LOCATION_HAS_HIGH_SPEED = "last_location_has_high_speed"

        // default values when keys do not exist
        private const val DEF_LAST_LAT = 0.0
        private const val DEF_LAST_LON = 0.0
        /**
         * -1 stays apart from any non-negative time, so a missing location can be told from a
         * stored one at 0.0, 0.0, which the coordinate defaults alone cannot show.
         */
        private const val DEF_LAST_LOC_TIME = -1L
        private const val DEF_BEFORE_LAST_LAT = 0.0
        private const val DEF_BEFORE_LAST_LON = 0.0
        private const val DEF_BEFORE_LAST_LOC_TIME = -1L
        private const val DEF_LAST_LOCATION_HAS_HIGH_SPEED = false
    }

    /**
     * 0.0.toBits() is 0L, so an absent key decodes back to exactly 0.0. Any stored Long turns back
     * into the same Double bit for bit.
     */
    private var lastLatitude = Double.fromBits(storage.preferences()
        .getLong(KEY_LAST_LATITUDE, DEF_LAST_LAT.toBits()))

    private var lastLongitude = Double.fromBits(storage.preferences()
        .getLong(KEY_LAST_LONGITUDE, DEF_LAST_LON.toBits()))

    private var lastLocationTime = storage.preferences()
        .getLong(KEY_LAST_LOCATION_TIME, DEF_LAST_LOC_TIME)

    private var beforeLastLocationTime = storage.preferences()
        .getLong(KEY_BEFORE_LAST_LOCATION_TIME, DEF_BEFORE_LAST_LOC_TIME)

    private var beforeLastLatitude = Double.fromBits(storage.preferences()
        .getLong(KEY_BEFORE_LAST_LATITUDE, DEF_BEFORE_LAST_LAT.toBits()))

    private var beforeLastLongitude = Double.fromBits(storage.preferences()
        .getLong(KEY_BEFORE_LAST_LONGITUDE, DEF_BEFORE_LAST_LON.toBits()))

    override var lastLocationHasHighSpeed = storage.preferences()
        .getBoolean(KEY_LAST_LOCATION_HAS_HIGH_SPEED, DEF_LAST_LOCATION_HAS_HIGH_SPEED)
        get() {
            field = storage.preferences().getBoolean(KEY_LAST_LOCATION_HAS_HIGH_SPEED,
                DEF_LAST_LOCATION_HAS_HIGH_SPEED)
            return field
        }
        set(value) {
            // Compares with the field cached by the last get or set. If preferences were written
            // elsewhere and not yet read here, an assignment that looks equal skips the write.
            if(field != value) {
                field = value
                Logger.debug("AndroidLastLocationDao", "Storing lastLocationHasHighSpeed = $value")
                storage.preferences().edit().putBoolean(KEY_LAST_LOCATION_HAS_HIGH_SPEED, value).apply()
            }
        }

}

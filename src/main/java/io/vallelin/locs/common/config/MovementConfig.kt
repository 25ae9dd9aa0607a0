/*
 * Holds the movement-tracking settings that Gson reads from JSON, with each property bound to a
 * fixed key through @SerializedName. Every constructor parameter has a default, so Kotlin gives
 * the class a no-argument constructor, and any key missing from the JSON keeps its default value.
 * For example, the expiry defaults to TimeUnit.HOURS.toMillis(2) = 7,200,000 ms. The properties
 * are var, so whoever holds a parsed instance can change it later.
 */
package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * @property enableActiveLocationEventTracker [Boolean]
 * @property activeLocReqPriority [Int]
 * @property activeLocReqExpDurationMillis [Long]
 * @property batteryEventMinutesAgo [Long]
 * @property minAvgSpeedMph [Float]
 * @property minAccelerationMetersPerSecondSquared [Float]
 * @property enabled [Boolean] default true
 */
data class MovementConfig(

    @SerializedName(ENABLE_ACTIVE_LOCATION_EVENT_TRACKER_SERIALIZED_NAME)
    var enableActiveLocationEventTracker: Boolean = false,

    @SerializedName(ACTIVE_LOC_REQ_PRIORITY_SERIALIZED_NAME)
    var activeLocReqPriority: Int = 102,

    @SerializedName(ACTIVE_LOC_REQ_EXP_DURATION_MILLIS_SERIALIZED_NAME)
    var activeLocReqExpDurationMillis: Long = TimeUnit.HOURS.toMillis(2),

    @SerializedName(BATTERY_EVENT_MINUTES_AGO_SERIALIZED_NAME)
    var batteryEventMinutesAgo: Long = 1,

    @SerializedName(MIN_AVG_SPEED_MPH_SERIALIZED_NAME)
    var minAvgSpeedMph: Float = 10f,

    @SerializedName(MIN_ACCELERATION_METERS_PER_SECOND_SQUARED_SERIALIZED_NAME)
    var minAccelerationMetersPerSecondSquared: Float = 2f,

    @SerializedName("enabled")
    var enabled: Boolean = true

) {
    /**
     * The key strings are kept here so the JSON names stay the same even if a property is renamed.
     * Only the enabled key is written inline instead.
     */
    companion object {
        private const val ENABLE_ACTIVE_LOCATION_EVENT_TRACKER_SERIALIZED_NAME = "enableActiveLocationEventTracker"
        private const val ACTIVE_LOC_REQ_PRIORITY_SERIALIZED_NAME = "activeLocReqPriority"
        private const val ACTIVE_LOC_REQ_EXP_DURATION_MILLIS_SERIALIZED_NAME = "activeLocReqExpDurationMillis"
        private const val BATTERY_EVENT_MINUTES_AGO_SERIALIZED_NAME = "batteryEventMinutesAgo"
        private const val MIN_AVG_SPEED_MPH_SERIALIZED_NAME = "minAvgSpeedMph"
        private const val MIN_ACCELERATION_METERS_PER_SECOND_SQUARED_SERIALIZED_NAME =
            "minAccelerationMetersPerSecondSquared"
    }
}

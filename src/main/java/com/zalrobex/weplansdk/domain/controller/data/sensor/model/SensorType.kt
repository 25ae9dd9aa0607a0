/*
 * Pairs each sensor type with an integer code and an android.sensor readable name, and resolves
 * either form back to a constant through the two get overloads. Both lookups scan values() in
 * declaration order, return the first match and fall back to UNKNOWN. TEMPERATURE shares code 13
 * and its readable name with AMBIENT_TEMPERATURE, which is declared first, so neither lookup ever
 * returns TEMPERATURE.
 */
package com.zalrobex.weplansdk.domain.controller.data.sensor.model

enum class SensorType(val value: Int, val readableName: String) {
    UNKNOWN(-1, "Unknown"),
    ACCELEROMETER(1, "android.sensor.accelerometer"),
    ACCELEROMETER_UNCALIBRATED(35, "android.sensor.accelerometer_uncalibrated"),
    AMBIENT_TEMPERATURE(13, "android.sensor.ambient_temperature"),
    GAME_ROTATION_VECTOR(15, "android.sensor.game_rotation_vector"),
    GEOMAGNETIC_ROTATION_VECTOR(20, "android.sensor.geomagnetic_rotation_vector"),
    GRAVITY(9, "android.sensor.gravity"),
    GYROSCOPE(4, "android.sensor.gyroscope"),
    GYROSCOPE_UNCALIBRATED(16, "android.sensor.gyroscope_uncalibrated"),
    HEART_BEAT(31, "android.sensor.heart_beat"),
    HEART_RATE(21, "android.sensor.heart_rate"),
    LIGHT(5, "android.sensor.light"),
    LINEAR_ACCELERATION(10, "android.sensor.linear_acceleration"),
    LOW_LATENCY_OFFBODY_DETECT(34, "android.sensor.low_latency_offbody_detect"),
    MAGNETIC_FIELD(2, "android.sensor.magnetic_field"),
    MAGNETIC_FIELD_UNCALIBRATED(14, "android.sensor.magnetic_field_uncalibrated"),
    MOTION_DETECT(30, "android.sensor.motion_detect"),
    POSE_6DOF(28, "android.sensor.pose_6dof"),

    PRESSURE(6, "android.sensor.pressure"),

    PROXIMITY(8, "android.sensor.proximity"),
    RELATIVE_HUMIDITY(12, "android.sensor.relative_humidity"),
    ROTATION_VECTOR(11, "android.sensor.rotation_vector"),
    SIGNIFICANT_MOTION(17, "android.sensor.significant_motion"),
    STATIONARY_DETECT(29, "android.sensor.stationary_detect"),
    STEP_COUNTER(19, "android.sensor.step_counter"),
    STEP_DETECTOR(18, "android.sensor.step_detector"),

    // Alias of AMBIENT_TEMPERATURE
    TEMPERATURE(13, "android.sensor.ambient_temperature"),

    ORIENTATION(3, "android.sensor.orientation"),
    /**
     * PRIVATE_BASE matches only the exact code 65536, and larger codes fall back to UNKNOWN.
     */
    PRIVATE_BASE(65536, "private_base");

    companion object {
        /**
         * For example, get(13) returns AMBIENT_TEMPERATURE, and get(7) returns UNKNOWN because no
         * constant uses 7.
         */
        fun get(value: Int): SensorType {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            return UNKNOWN
        }

        /**
         * Matching is exact and case-sensitive: get("android.sensor.light") returns LIGHT, and
         * "Unknown" returns UNKNOWN through that constant's own readable name.
         */
        fun get(typeName: String): SensorType {
            for (item in values()) {
                if (item.readableName == typeName) {
                    return item
                }
            }
            return UNKNOWN
        }
    }
}

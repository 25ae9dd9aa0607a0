package com.zalrobex.utils.location.domain.model

import com.google.gson.GsonBuilder
import com.zalrobex.utils.location.serialization.WeplanLocationSettingsSerializer

/**
 * The parameters of a location updates request.
 */
interface WeplanLocationSettings {
    val priority: LocationPriority
    val minIntervalInMillis: Long
    val intervalInMillis: Long
    val maxWaitTime: Long
    val expirationDurationInMillis: Long
    val maxEvents: Int

    fun toJsonString(): String = GsonBuilder()
        .registerTypeHierarchyAdapter(WeplanLocationSettings::class.java, WeplanLocationSettingsSerializer())
        .create()
        .toJson(this, WeplanLocationSettings::class.java)

    /**
     * value is the play-services LocationRequest priority code.
     */
    enum class LocationPriority(val value: Int) {
        HighAccuracy(100),
        BalancedPowerAccuracy(102),
        LowPower(104),
        NoPower(105);

        companion object {
            /**
             * An unknown code falls back to BalancedPowerAccuracy.
             */
            operator fun get(value: Int): LocationPriority =
                values().firstOrNull { it.value == value } ?: BalancedPowerAccuracy
        }
    }
}

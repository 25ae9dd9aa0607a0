package com.zalrobex.weplansdk.domain.controller.data.location

/**
 * How often and how precisely the location detector asks for fixes; sdkInterval is how often it
 * publishes one.
 */
interface LocationSettings {
    fun getPriority(): LocationPriority
    fun getMinIntervalInMillis(): Long
    fun getIntervalInMillis(): Long
    fun getMaxWaitTime(): Long
    fun getSdkIntervalInMillis(): Long
    fun getMaxEvents(): Int
    fun getExpirationDurationInMillis(): Long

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
             * An unknown code falls back to NoPower.
             */
            operator fun get(value: Int): LocationPriority = values().firstOrNull { it.value == value } ?: NoPower
        }
    }
}

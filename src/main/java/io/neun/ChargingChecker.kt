package io.neun

/**
 * Tells whether the device is on a charger.
 */
interface ChargingChecker {
    fun isCharging(): Boolean
}

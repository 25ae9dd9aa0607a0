package com.zalrobex.utils.location.domain

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * Location updates of one location client, requested with the current settings while any
 * listener is registered.
 */
interface WeplanLocationRepository {
    val currentSettings: WeplanLocationSettings

    fun getClientTag(): String
    fun hasLocationPermission(): Boolean
    fun isLocationAvailable(): Boolean

    /**
     * Wraps the two functions in a listener and registers it; keep the returned listener to
     * remove it.
     */
    fun addLocationListener(onAvailabilityChange: (Boolean) -> Unit,
                            onLocationResult: (WeplanLocationResultReadable) -> Unit): WeplanLocationResultListener {
        val listener = object : WeplanLocationResultListener {
            override fun onLocationResult(locationResult: WeplanLocationResultReadable) {
                onLocationResult(locationResult)
            }

            override fun onLocationAvailabilityChange(available: Boolean) {
                onAvailabilityChange(available)
            }
        }
        addLocationListener(listener)
        return listener
    }

    fun addLocationListener(listener: WeplanLocationResultListener)
    fun removeListener(listener: WeplanLocationResultListener)

    /**
     * onLocation is called only when a location is known.
     */
    fun getLastLocation(onLocation: (WeplanLocation) -> Unit) {
        getLastLocation(object : WeplanLocationCallback {
            override fun onLatestLocationAvailable(location: WeplanLocation?) {
                location?.let(onLocation)
            }
        })
    }

    fun getLastLocation(): WeplanLocation?
    fun getLastLocation(callback: WeplanLocationCallback)

    /**
     * Moves every listener to the given repository.
     */
    fun transferTo(repository: WeplanLocationRepository)
    fun updateSettings(settings: WeplanLocationSettings)
}

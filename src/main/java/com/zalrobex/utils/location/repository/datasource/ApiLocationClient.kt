package com.zalrobex.utils.location.repository.datasource

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * Adapts one location provider, whose raw result type is T, to the Weplan location model.
 */
interface ApiLocationClient<T> {

    val clientTag: String

    /**
     * Indicates if there is a valid location source available on the device, although there may not be a location stored
     * @return true when a location source is available
     */
    fun isLocationAvailable(): Boolean

    /**
     * Pairs a raw result with the settings it was requested with, so readers can see both.
     */
    fun wrap(result: T, weplanLocationSettings: WeplanLocationSettings): WeplanLocationResultReadable

    fun requestLocationUpdates(settings: WeplanLocationSettings, callback: ApiLocationCallback<T>)

    fun removeLocationUpdates(callback: ApiLocationCallback<T>)

    fun getLastLocation(callback: WeplanLocationCallback)

    /**
     * The Google implementation blocks on Tasks.await, so this must not run on the main thread.
     */
    fun getLastLocation(): WeplanLocation?
}

package com.zalrobex.weplansdk.repository.data.location.datasource

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationSettings

/**
 * A location source that also hands each new fix to its listeners, requested with the given
 * settings.
 */
interface RealTimeLocationDataSource<T : LocationReadable> : LocationDataSource<T> {
    fun addListener(newLocationListener: (T) -> Unit)
    fun removeListener(locationListener: (T) -> Unit)
    fun clearListeners()
    fun updateLocationSettings(locationSettings: LocationSettings)
    fun getDefaultLocationSettings(): LocationSettings
}

package com.zalrobex.weplansdk.repository.data.location.datasource

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable

/**
 * A source of the last known location, fused (precise) or network.
 */
interface LocationDataSource<T : LocationReadable> {
    fun getNetworkLastLocation(): T?
    fun getFusedLastLocation(): T?
    fun hasFusedLocationPermission(): Boolean
    fun hasNetworkLocationPermission(): Boolean
    fun isAvailable(): Boolean
}

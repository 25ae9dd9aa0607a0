/*
 * Receives typed location results and availability changes from a location client.
 */
package com.zalrobex.utils.location.repository.datasource

interface ApiLocationCallback<T> {

    fun onLocationResult(locationResult: T)

    fun onLocationAvailabilityChange(isAvailable: Boolean)
}

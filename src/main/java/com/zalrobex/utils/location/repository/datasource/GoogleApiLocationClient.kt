/*
 * Adapts the fused location provider to ApiLocationClient. Settings become a LocationRequest, and
 * updates flow through one shared LocationCallback that forwards them to the most recently
 * registered ApiLocationCallback. Results are wrapped so that each location carries the "gms" tag.
 * Synchronous queries block on Tasks.await, so they must run off the main thread. The callback
 * form of getLastLocation does that wait in doAsync and delivers the result on the UI thread.
 */
package com.zalrobex.utils.location.repository.datasource

import android.Manifest
import android.content.Context
import android.location.Location
import androidx.annotation.RequiresPermission
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.WrappedLocation
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks

class GoogleApiLocationClient(context: Context): ApiLocationClient<LocationResult> {

    companion object {
        private const val CLIENT = "gms"
    }

    /**
     * Built on first use, so the provider client is not created until a location call needs it.
     */
    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    override val clientTag: String
        get() = CLIENT

    @RequiresPermission(anyOf = [
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    ])
    override fun isLocationAvailable(): Boolean {
        // Blocks until the availability task finishes. Tasks.await throws if it is called on the
        // main thread or if the task fails, and a null result counts as unavailable.
        return Tasks.await(client.locationAvailability)?.isLocationAvailable ?: false
    }

    override fun wrap(result: LocationResult, weplanLocationSettings: WeplanLocationSettings): WeplanLocationResultReadable {
        return WrappedGoogleLocationResult(result, weplanLocationSettings)
    }

    private fun toLocationRequest(
            settings: WeplanLocationSettings
    ): LocationRequest {
        // Copies each setting onto the request. maxEvents caps how many updates are delivered, and
        // the expiration duration ends the request after that time.
        return LocationRequest.create()
            .setPriority(toLocationRequestPriority(settings.priority))
            .setInterval(settings.intervalInMillis)
            .setMaxWaitTime(settings.maxWaitTime)
            .setFastestInterval(settings.minIntervalInMillis)
            .setNumUpdates(settings.maxEvents)
            .setExpirationDuration(settings.expirationDurationInMillis)
    }

    private fun toLocationRequestPriority(
            priority: WeplanLocationSettings.LocationPriority
    ): Int {
        // The when is exhaustive over the four priorities, so adding a LocationPriority value
        // fails compilation until a mapping is added here.
        return when (priority) {
            WeplanLocationSettings.LocationPriority.HighAccuracy ->
                LocationRequest.PRIORITY_HIGH_ACCURACY

            WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy ->
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

            WeplanLocationSettings.LocationPriority.LowPower ->
                LocationRequest.PRIORITY_LOW_POWER

            WeplanLocationSettings.LocationPriority.NoPower ->
                LocationRequest.PRIORITY_NO_POWER
        }
    }

    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun getLastLocation(): WeplanLocation? {
        // Returns null when the provider has no cached location; otherwise the location is wrapped
        // with the gms tag.
        return Tasks.await(client.lastLocation)?.let {
            WrappedLocation(it, CLIENT)
        }
    }

    /**
     * Holds the single active listener. It is set by requestLocationUpdates, cleared by
     * removeLocationUpdates, and read by the shared callback, which drops events while it is null.
     */
    private var callback: ApiLocationCallback<LocationResult>? = null

    /**
     * One instance is reused across requests, so removeLocationUpdates unregisters the same object
     * that was registered.
     */
    private val clientLocationCallback: LocationCallback by lazy {
        object: LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                callback?.onLocationAvailabilityChange(locationAvailability.isLocationAvailable)
            }

            override fun onLocationResult(locationResult: LocationResult) {
                callback?.onLocationResult(locationResult)
            }
        }
    }

    override fun removeLocationUpdates(callback: ApiLocationCallback<LocationResult>) {
        // Clears the stored listener whichever callback is passed, so events arriving before
        // unregistration completes are dropped.
        this@GoogleApiLocationClient.callback = null
        client.removeLocationUpdates(clientLocationCallback)
    }

    @RequiresPermission(anyOf = [
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    ])
    override fun requestLocationUpdates(
            settings: WeplanLocationSettings,
            callback: ApiLocationCallback<LocationResult>
    ) {
        Logger.Log.info("Request Location Updates -> ${settings.toJsonString()}")
        // The listener is stored before registering so the first result finds it. A later call
        // replaces the previous listener.
        this@GoogleApiLocationClient.callback = callback
        client.requestLocationUpdates(
            toLocationRequest(settings),
            clientLocationCallback,
            null
        )
    }

    @RequiresPermission(anyOf = [
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    ])
    override fun getLastLocation(callback: WeplanLocationCallback) {
        // Waits on the last-location task in the background, then hands the possibly null result
        // to the callback on the UI thread.
        doAsync {
            val location = Tasks.await(client.lastLocation)?.let {
                WrappedLocation(it, CLIENT)
            }
            uiThread {
                callback.onLatestLocationAvailable(location)
            }
        }
    }

    class WrappedGoogleLocationResult(locationResult: LocationResult, override val settings: WeplanLocationSettings):
        WeplanLocationResultReadable {
        /**
         * Computed once, on first read. A result without a last location yields null and a log
         * line.
         */
        override val lastLocation: WeplanLocation? by lazy {
            val location: Location? = locationResult.lastLocation

            if (location == null) {
                Logger.Log.info("Null Location, would crash here!")
                null
            } else {
                WrappedLocation(location, CLIENT)
            }
        }
        override val locationList: List<WeplanLocation> by lazy {
            // Wraps every raw location with the gms tag, keeping the result's order.
            locationResult.locations.map {
                WrappedLocation(it, CLIENT)
            }
        }
    }
}

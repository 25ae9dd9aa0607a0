/*
 * Receives locations from the Google Play fused provider and hands them to registered listeners as
 * WrappedLocation objects. updateLocationSettings turns LocationSettings into a LocationRequest
 * and subscribes one shared callback. That callback stores the latest fix and the time it arrived,
 * and tracks availability. getFusedLastLocation and isAvailable read that stored state.
 * clearListeners drops all listeners and unsubscribes the same callback, so updates stop until
 * settings are applied again.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.location.LocationSettings
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class GoogleApiLocationDataSource(
    private val context: Context
) : RealTimeLocationDataSource<WrappedLocation> {

    /**
     * Nullable by type but assigned once in init, so the ?. calls below only guard the
     * declaration.
     */
    private val fusedClient: FusedLocationProviderClient?
    private val listeners = mutableListOf<(WrappedLocation) -> Unit>()

    /**
     * These three fields are written only by the callback and read by the getters, giving a single
     * cache of the most recent provider state.
     */
    private var lastLocation: Location? = null
    private var locationDate: WeplanDate? = null
    private var locationAvailable: Boolean = false

    /**
     * Lazy so that exactly one callback instance exists; remove and request calls must pass this
     * same object for the provider to match and replace the subscription.
     */
    private val locationCallbackLazy = lazy {
        object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Overwritten on every result, so a result without a last location clears the
                // cached fix and getFusedLastLocation then returns null.
                lastLocation = locationResult?.lastLocation

                Logger.Log.info("New Location available!!!!!")
                lastLocation?.let { location ->
                    locationDate = WeplanDateUtils.now()
                    // One wrapper is shared by all listeners, so each sees the same age, computed
                    // at this moment.
                    val wrappedLocation = WrappedLocation(location)
                    listeners.forEach { newLocationListener ->
                        newLocationListener(wrappedLocation)
                    }
                }
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                // Any availability report that does not state the location as available leaves the
                // flag false.
                locationAvailable = locationAvailability?.isLocationAvailable ?: false
            }
        }
    }

    init {
        fusedClient = LocationServices.getFusedLocationProviderClient(context)
    }

    /**
     * Either coarse or fine permission is enough to request updates.
     */
    private fun hasAnyLocationPermission(): Boolean =
        hasNetworkLocationPermission() || hasFusedLocationPermission()

    /**
     * This source has no network-only provider and always reports no network fix.
     */
    override fun getNetworkLastLocation(): WrappedLocation? {
        return null
    }

    override fun getFusedLastLocation(): WrappedLocation? {
        val location = lastLocation
        return if (location != null) {
            // The age is only logged; a new wrapper is built on each call, so its
            // elapsedTimeInMillis reflects the fix's age at this call.
            val locationAge = getMillisSinceLocationDate()

            Logger.Log.info("Elapsed time since location was cached: $locationAge")

            WrappedLocation(location)
        } else {
            null
        }
    }

    /**
     * Returns 0 before any fix has arrived; with a fix received at 4000 ms and a call at 9000 ms,
     * it returns 5000.
     */
    private fun getMillisSinceLocationDate(): Long {
        val locationDate = locationDate
        return if (locationDate == null) {
            0L
        } else {
            WeplanDateUtils.nowMillis() - locationDate.millis
        }
    }

    /**
     * Fused access is tied to fine permission only.
     */
    override fun hasFusedLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context.applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    override fun hasNetworkLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context.applicationContext,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED


    override fun isAvailable(): Boolean = locationAvailable

    override fun addListener(newLocationListener: (WrappedLocation) -> Unit) {
        listeners += newLocationListener
    }

    /**
     * Lambdas compare by identity, so the caller must pass the same function instance it added.
     */
    override fun removeListener(locationListener: (WrappedLocation) -> Unit) {
        if (listeners.contains(locationListener)) {
            listeners.remove(locationListener)
        }
    }

    /**
     * Also unsubscribes the callback, which creates it first if it was never used.
     */
    override fun clearListeners() {
        listeners.clear()
        fusedClient?.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingPermission")
    override fun updateLocationSettings(locationSettings: LocationSettings) {
        // Without permission the call does nothing and any earlier subscription is kept.
        if (hasAnyLocationPermission()) {
            fusedClient?.let { client ->
                client.removeLocationUpdates(locationCallback)
                // The request is built off the main thread, then the subscription is made on the
                // UI thread. The null looper makes callbacks arrive on that calling thread.
                doAsync {
                    val locationRequest = createLocationRequest(locationSettings)
                    uiThread {
                        client.requestLocationUpdates(locationRequest, locationCallback, null)
                    }
                }
            }
        }
    }

    override fun getDefaultLocationSettings(): LocationSettings = DefaultLocationSettings()

    /**
     * Copies each setting onto the request; maxEvents limits how many updates are delivered before
     * the request ends.
     */
    private fun createLocationRequest(settings: LocationSettings): LocationRequest = LocationRequest.create().apply {
        setPriority(toPriorityCode(settings.getPriority()))
        setInterval(settings.getIntervalInMillis())
        setFastestInterval(settings.getMinIntervalInMillis())
        setMaxWaitTime(settings.getMaxWaitTime())
        setNumUpdates(settings.getMaxEvents())
        setExpirationDuration(settings.getExpirationDurationInMillis())
    }

    private fun toPriorityCode(priority: LocationSettings.LocationPriority) =
        when (priority) {
            LocationSettings.LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            LocationSettings.LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
            LocationSettings.LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
            LocationSettings.LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
        }

    internal val locationCallback: LocationCallback by locationCallbackLazy

    /**
     * Reports the values of a freshly created LocationRequest, so the defaults come from the Play
     * services library. The SDK interval mirrors the normal interval, and expiration is
     * effectively unbounded.
     */
    private class DefaultLocationSettings : LocationSettings {

        private val locationRequest: LocationRequest = LocationRequest.create()

        override fun getPriority(): LocationSettings.LocationPriority = priorityFromRequest(
            locationRequest
        )

        override fun getMinIntervalInMillis(): Long = locationRequest.fastestInterval

        override fun getIntervalInMillis(): Long = locationRequest.interval

        override fun getMaxWaitTime(): Long = locationRequest.maxWaitTime

        override fun getSdkIntervalInMillis(): Long = locationRequest.interval

        override fun getMaxEvents(): Int = locationRequest.numUpdates

        override fun getExpirationDurationInMillis(): Long = Long.MAX_VALUE

        private fun priorityFromRequest(request: LocationRequest) =
            when (request.priority) {
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY -> LocationSettings.LocationPriority.BalancedPowerAccuracy
                LocationRequest.PRIORITY_HIGH_ACCURACY -> LocationSettings.LocationPriority.HighAccuracy
                LocationRequest.PRIORITY_LOW_POWER -> LocationSettings.LocationPriority.LowPower
                LocationRequest.PRIORITY_NO_POWER -> LocationSettings.LocationPriority.NoPower
                else -> LocationSettings.LocationPriority.NoPower
            }

    }
}

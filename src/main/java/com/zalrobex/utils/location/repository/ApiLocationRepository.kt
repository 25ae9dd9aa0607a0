/*
 * Adapts a location client with result type T to WeplanLocationRepository and checks for
 * permission before it requests or reads a location. One lazily created callback fans each client
 * result out to a shared listener list. The first listener added starts updates, and removing the
 * last one stops them. Settings are loaded once from the data source and cached. updateSettings
 * writes both the data source and the cache and restarts any running request. Listeners are called
 * on a copy of the list taken under its lock, so they may add or remove listeners during dispatch.
 */
package com.zalrobex.utils.location.repository

import android.annotation.SuppressLint
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.datasource.ApiLocationCallback
import com.zalrobex.utils.location.repository.datasource.ApiLocationClient
import com.zalrobex.utils.location.repository.datasource.ClientPermissionChecker
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.ExecutionException

internal class ApiLocationRepository<T>(
    private val permissionChecker: ClientPermissionChecker,
    private val client: ApiLocationClient<T>,
    private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>

) : WeplanLocationRepository, ClientPermissionChecker by permissionChecker {

    /**
     * Stays null until the first read of currentSettings or a call to updateSettings.
     */
    private var cachedSettings: WeplanLocationSettings? = null

    override val currentSettings: WeplanLocationSettings
        /**
         * The synchronized getter stops two concurrent first reads from both loading from the data
         * source.
         */
        @Synchronized get() {
            return cachedSettings ?: locationSettingsDataSource.get().apply {
                cachedSettings = this
            }
        }

    private val listeners: ArrayList<WeplanLocationResultListener> by lazy {
        arrayListOf()
    }

    /**
     * The same callback instance is passed to both requestLocationUpdates and
     * removeLocationUpdates, so the client can match the removal to the request.
     */
    private val locationCallback: ApiLocationCallback<T> by lazy {
        object : ApiLocationCallback<T> {
            override fun onLocationResult(locationResult: T) {
                // Each result is wrapped once with the current settings, and that one wrapped
                // value goes to every listener.
                client.wrap(locationResult, currentSettings).run {
                    synchronized(listeners) { listeners.toList() }.forEach { listener -> listener.onLocationResult(this) }
                }
            }

            override fun onLocationAvailabilityChange(available: Boolean) {
                synchronized(listeners) { listeners.toList() }.forEach { listener ->
                    listener.onLocationAvailabilityChange(available)
                }
            }
        }
    }

    override fun getClientTag(): String = client.clientTag

    override fun hasLocationPermission(): Boolean {
        return permissionChecker.hasLocationPermission()
    }

    override fun isLocationAvailable(): Boolean {
        // Both checks must pass, and the permission check runs first, so the client is not asked
        // when permission is missing.
        return hasLocationPermission() && client.isLocationAvailable()
    }

    override fun addLocationListener(onAvailabilityChange: (Boolean) -> Unit,
                                     onLocationResult: (WeplanLocationResultReadable) -> Unit): WeplanLocationResultListener =
        super.addLocationListener(
            onAvailabilityChange,
            onLocationResult
        )

    @SuppressLint("MissingPermission")
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        // Without permission the listener is not stored, so it gets no callbacks and is not moved
        // by transferTo.
        if (!hasLocationPermission()) {
            return
        }

        synchronized(listeners) { listeners.add(listener) }

        // Only the add that brings the list to one entry starts updates, and later adds share the
        // running request.
        if (listeners.size == 1) {
            doAsync {
                // The settings are read off the UI thread because the first read may load from the
                // data source. The request itself is then made on the UI thread.
                val locationSettings = currentSettings
                Logger.tag("ProfiledLocation").info("Requesting Location updates (first)")
                uiThread {
                    // Checks again because removeListener may have emptied the list before this
                    // block ran.
                    if (listeners.isNotEmpty()) client.requestLocationUpdates(
                        locationSettings,
                        locationCallback
                    )
                }
            }
        }
    }

    override fun removeListener(listener: WeplanLocationResultListener) {
        synchronized(listeners) { listeners.remove(listener) }

        // Stops updates once the last listener is gone, which also happens when an unknown
        // listener is removed from an empty list.
        if (listeners.isEmpty()) {
            client.removeLocationUpdates(locationCallback)
        }
    }

    override fun getLastLocation(onLocation: (WeplanLocation) -> Unit) {
        super.getLastLocation(onLocation)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun getLastLocation(): WeplanLocation? {
        if (!hasLocationPermission()) {
            return null
        }

        return client.getLastLocation()
    }

    /**
     * Without permission the callback still gets an answer, null, instead of never being called.
     */
    override fun getLastLocation(callback: WeplanLocationCallback) {
        if (!hasLocationPermission()) {
            callback.onLatestLocationAvailable(null)
            return
        }

        client.getLastLocation(callback)
    }

    /**
     * Each listener is handed to the target repository, which applies its own checks. Then the
     * local list is cleared and this client's updates are stopped.
     */
    override fun transferTo(repository: WeplanLocationRepository) {
        listeners.forEach { listener -> repository.addLocationListener(listener) }
        listeners.clear()
        client.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingPermission")
    override fun updateSettings(settings: WeplanLocationSettings) {
        // Writes to the data source first and then to the cache, so the currentSettings read below
        // returns the new settings without a reload.
        locationSettingsDataSource.update(settings)
        cachedSettings = settings

        if (hasLocationPermission() && listeners.isNotEmpty()) {
            // With permission and at least one listener, the running request is removed and
            // made again with the new settings.
            client.removeLocationUpdates(locationCallback)

            Logger
                .tag("ProfiledLocation")
                .info("Requesting Location updates (settings)")
            Logger
                .tag("ProfiledLocation")
                .info("Setting $settings")

            doAsync {
                uiThread {
                    // currentSettings is read when the block runs and returns the value cached
                    // above.
                    client.requestLocationUpdates(
                        currentSettings,
                        locationCallback
                    )
                }
            }
        }

        // Logged on every call, whether or not updates were restarted.
        Logger.info("Updating LocationSettings to: ${settings.toJsonString()}")
    }
}

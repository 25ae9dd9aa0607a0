/*
 * Reads last known fixes from the platform LocationManager, gating each read on runtime location
 * permissions: the network fix needs coarse or fine permission, the GPS fix needs fine. Returns
 * null when the permission is missing or the provider has no fix.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

/**
 * The platform LocationManager's last known fixes: GPS as the precise one, network as the coarse
 * one.
 */
class LocationManagerDataSource(private val context: Context) : LocationDataSource<WrappedLocation> {

    /**
     * Resolved on first use, through the context given at construction.
     */
    private val locationManager by lazy { context.getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    @SuppressLint("MissingPermission")
    override fun getNetworkLastLocation(): WrappedLocation? =
        if (hasNetworkLocationPermission() || hasFusedLocationPermission())
            /**
             * Fine permission also allows the network provider, so it is checked as an
             * alternative.
             */
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { WrappedLocation(it) }
        else null

    @SuppressLint("MissingPermission")
    override fun getFusedLastLocation(): WrappedLocation? =
        if (hasFusedLocationPermission())
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { WrappedLocation(it) }
        else null

    override fun hasFusedLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context.applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun hasNetworkLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context.applicationContext,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Available when either the GPS or network provider is enabled, regardless of permissions.
     */
    override fun isAvailable(): Boolean =
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

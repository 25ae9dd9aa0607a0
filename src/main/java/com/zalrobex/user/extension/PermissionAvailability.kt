package com.zalrobex.user.extension

import android.Manifest
import android.content.Context

import com.zalrobex.user.compat.WeplanActivityCompat

/**
 * Answers whether the wrapped context currently holds phone-state or location permissions by
 * asking WeplanActivityCompat for each permission.
 */
class PermissionAvailability(context: Context) {

    /**
     * Each check reads the context from this lambda, which captured the constructor argument.
     */
    private val contextProvider: () -> Context = { context }

    fun ofReadPhoneState(): Boolean {
        return WeplanActivityCompat.isPermissionGranted(
            contextProvider(),
            Manifest.permission.READ_PHONE_STATE
        )
    }

    fun ofCoarseLocation(): Boolean {
        return WeplanActivityCompat.isPermissionGranted(
            contextProvider(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    fun ofFineLocation(): Boolean {
        return WeplanActivityCompat.isPermissionGranted(
            contextProvider(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Holding either coarse or fine location is enough, and the coarse check runs first.
     */
    fun ofLocation(): Boolean {
        return ofCoarseLocation() || ofFineLocation()
    }

}

package io.neun

import android.app.Activity

/**
 * Asks for the location permission that a location-bound feature needs.
 */
class LocationSettingsPrompt {

    fun show(activity: Activity) {
        PermissionRequester().requestLocationPermissions(activity, true, false)
    }
}

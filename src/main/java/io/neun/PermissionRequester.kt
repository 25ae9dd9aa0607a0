/*
 * Asks the user for phone-state and location permissions through ActivityCompat, and chooses which
 * permissions to bundle from the API level and the two flags. On R and later, location is asked
 * for in steps: coarse and fine first, and background only after hasLocationPermission reports
 * true. Before R, requestLegacyPermissions asks for everything in one dialog, adding background
 * from Q. Request codes group the results: 1 for phone with location, 2 for location alone and 3
 * for phone alone. openAppSettings sends the user to the app's system settings page.
 */
package io.neun

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat

public class PermissionRequester {

    public fun requestLocationPermissions(
        activity: Activity,
        withLocation: Boolean,
        withPhone: Boolean
    ) {
        // From R on, background location has to be requested apart from foreground location, so
        // the request is split by what is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (withLocation && withPhone) {
                requestPhoneAndFineLocation(activity)
            } else if (withLocation) {
                // Example: on R with withLocation true and withPhone false, a first call asks for
                // coarse and fine, and once hasLocationPermission reports true a later call asks
                // for background only.
                val hasCoarse = PermissionChecker2().hasLocationPermission(activity)
                if (hasCoarse) {
                     requestBackgroundLocation(activity)
                } else {
                    requestCoarseAndFineLocation(activity)
                }
            } else if (withPhone) {
                requestPhoneState(activity)
            }
        } else {
           requestLegacyPermissions(activity, withLocation, withPhone)
        }
    }

    public fun requestLegacyPermissions(activity: Activity, withLocation: Boolean, withPhone: Boolean) {
        // When both flags are false, no branch runs and no dialog is shown.
        if (withLocation && withPhone) {
            // Background location exists as a permission only from Q, so only Q and later add it
            // to the combined request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    1)
            } else {
                ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION),
                    1)
            }
        } else if (withLocation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    2)
            } else {
                ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION),
                    2)
            }
        } else if (withPhone) {
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.READ_PHONE_STATE), 3)
        }
    }

    public fun requestPhoneState(activity: Activity) {
        ActivityCompat.requestPermissions(activity,
            arrayOf(Manifest.permission.READ_PHONE_STATE), 3)
    }

    public fun requestCoarseAndFineLocation(activity: Activity) {
        ActivityCompat.requestPermissions(activity,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION),
            2)
    }

    public fun requestPhoneAndFineLocation(activity: Activity) {
        ActivityCompat.requestPermissions(activity,
            arrayOf(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION),
            1)
    }
    public fun requestBackgroundLocation(activity: Activity) {
        // Below R this falls back to the legacy location request with code 2, and both paths first
        // log a message through ErrorReporter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ErrorReporter.report("requestBackgroundLocationPermissions new")
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                2)
        } else {
            ErrorReporter.report("requestBackgroundLocationPermissions old")
            requestLegacyPermissions(
                activity,
                true,
                false
            )
        }
    }

    public fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI aims the settings screen at this app's own details page.
        intent.setData(Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}

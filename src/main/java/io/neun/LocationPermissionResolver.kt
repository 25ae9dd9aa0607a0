/*
 * Turns granted Android location permissions and a consent flag into a LocationPermissionsStatus
 * of collection frequency, accuracy and consent. resolveStatus tries fine location, then coarse,
 * then falls back to the denied status. The fine and coarse helpers fix accuracy at FULL or
 * REDUCED. On builds the version checker accepts as Q, they then choose the frequency from the
 * background permission. Consent is copied from the flag in every branch, whatever permissions are
 * held. Permission and version checks go through the two injected checker objects rather than the
 * platform directly.
 */
package io.neun

import android.Manifest
import android.os.Build
import org.torvodor.speedanalytics.lu.helpers.CollectionFrequency
import org.torvodor.speedanalytics.lu.helpers.LocationAccuracy
import org.torvodor.speedanalytics.lu.helpers.LocationConsent

public class LocationPermissionResolver(
    public val permissionChecker: PermissionGrantChecker,
    public val buildVersionChecker: BuildNumberCheck,
) {

    public fun resolveStatus(hasLocationConsent: Boolean): LocationPermissionsStatus {
        // Fine is tested before coarse, so a device holding both permissions reports FULL
        // accuracy.
        return when {
            permissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) -> statusForFineLocation(
                hasLocationConsent
            )
            permissionChecker.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) -> statusForCoarseLocation(
                hasLocationConsent
            )
            else -> statusWhenDenied(hasLocationConsent)
        }
    }

    public fun statusForCoarseLocation(hasLocationConsent: Boolean): LocationPermissionsStatus {
        // When Q is reported as supported, frequency depends on the background location
        // permission; otherwise coarse alone yields BACKGROUND frequency.
        val locationPermissions = if (buildVersionChecker.isBuildSupported(Build.VERSION_CODES.Q)) {
            when {
                permissionChecker.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> LocationPermissionsStatus(
                    CollectionFrequency.BACKGROUND,
                    LocationAccuracy.REDUCED,
                    if (hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED
                )
                else -> LocationPermissionsStatus(
                    CollectionFrequency.FOREGROUND,
                    LocationAccuracy.REDUCED,
                    if (hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED
                )
            }
        } else {
            LocationPermissionsStatus(
                CollectionFrequency.BACKGROUND,
                LocationAccuracy.REDUCED,
                if (hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED
            )
        }

        return locationPermissions
    }

    public fun statusForFineLocation(hasLocationConsent: Boolean): LocationPermissionsStatus {
        // Example: fine granted, background not granted, Q supported and consent true gives
        // FOREGROUND, FULL, GRANTED.
        val locationPermissions = if (buildVersionChecker.isBuildSupported(Build.VERSION_CODES.Q)) {
            when {
                permissionChecker.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> LocationPermissionsStatus(
                    CollectionFrequency.BACKGROUND,
                    LocationAccuracy.FULL,
                    if (hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED
                )
                else -> LocationPermissionsStatus(
                    CollectionFrequency.FOREGROUND,
                    LocationAccuracy.FULL,
                    if (hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED
                )
            }
        } else {
            LocationPermissionsStatus(
                CollectionFrequency.BACKGROUND,
                LocationAccuracy.FULL,
                if (hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED
            )
        }
        return locationPermissions
    }

    public fun statusWhenDenied(hasLocationConsent: Boolean): LocationPermissionsStatus {
        // Reached when neither fine nor coarse is granted: frequency DENIED and accuracy UNKNOWN,
        // while consent still follows the flag and can read GRANTED next to denied permissions.
        return LocationPermissionsStatus(CollectionFrequency.DENIED, LocationAccuracy.UNKNOWN, if(hasLocationConsent) LocationConsent.GRANTED else LocationConsent.DENIED)
    }


    /**
     * As a data class, two statuses are equal when all three fields match.
     */
    public data class LocationPermissionsStatus(
        public val frequency: CollectionFrequency,
        public val accuracy: LocationAccuracy,
        public val consent: LocationConsent
    )

}

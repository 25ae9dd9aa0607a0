package org.torvodor.locationservices;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Connection callbacks for a single GetLastKnownLocation. They write its connected, lastLocation,
 * locationRequest and updateListener fields directly.
 */
class LocationConnectionHandler implements GoogleApiClient.ConnectionCallbacks {

    final GetLastKnownLocation outer;
    final boolean requestUpdates;
    final GetLastKnownLocation.OnLocation listener;
    final Context context;

    LocationConnectionHandler(GetLastKnownLocation outer, boolean requestUpdates, GetLastKnownLocation.OnLocation listener, Context context) {
        this.outer = outer;
        this.requestUpdates = requestUpdates;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Whether or not we get any updates, we can consider ourselves 'connected' at this point:
        outer.connected = true;

        // Get the last good result, and if it's recent, then reply with it:
        outer.lastLocation = outer.getLastLocation();
        // Without requestUpdates, the cached fix is delivered even when it is null or stale, and
        // the client disconnects at once.
        if (!requestUpdates || outer.isRecent(outer.lastLocation)) {
            listener.onLocation(outer.lastLocation);
            outer.disconnect();
        }

        // Otherwise, try making a new request:
        else {

            final LocationPermissions locationPermissions = new LocationPermissions();

            // Set some location parameters:
            outer.locationRequest = LocationRequest.create();

            // If we're granted fine location permissions, set precise location:
            if (locationPermissions.fineLocationPermissionsGranted(context)) {
                // Without fine permission, the priority is left at the LocationRequest default.
                outer.locationRequest.setPriority(
                        LocationRequest.PRIORITY_HIGH_ACCURACY);
            }

            // Interval between location acquisitions, in milliseconds.
            outer.locationRequest.setInterval(1000);

            // The max rate in which to acquire locations.
            outer.locationRequest.setFastestInterval(100);

            // Listen for updates:
            outer.updateListener = new LocationUpdateListener(this);

            // Request updates:
            try {
                // If permission is missing, no updates run. The fallback timer still delivers
                // lastLocation after timeoutMillis, and that value may be null or the stale cached
                // fix.
                LocationServices.FusedLocationApi.requestLocationUpdates(outer.apiClient, outer.locationRequest,
                        outer.updateListener);
            } catch (SecurityException e) {

            }

            // Start a fall-back timer, in case we don't get a usable update. If we do,
            // disconnect() clears the connected flag and the timer does nothing.
            new FallbackTimer(this, outer.timeoutMillis, outer.timeoutMillis).start();
        }
    }

    /**
     * Suspension is ignored and connected stays true, so the fallback timer can still fire.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

}

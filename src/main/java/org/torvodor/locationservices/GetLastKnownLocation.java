package org.torvodor.locationservices;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Fetches one device location through the fused provider and reports it once through OnLocation,
 * then disconnects. The result may be a cached fix, a fresh update or, after the timeout, the best
 * fix seen so far, which can be null.
 */
public class GetLastKnownLocation {

    public interface OnLocation {
        void onLocation(Location location);

        void connectionFailed();
    }

    GoogleApiClient apiClient;
    LocationListener updateListener;
    LocationRequest locationRequest;
    Location lastLocation = null;
    long timeoutMillis = 5000;
    boolean connected = false;
    float maxAccuracy = 100;
    long maxAge = 60000;
    long maxCachedAge = 5 * 60 * 1000;

    /**
     * When the context is null or Play services are unavailable, connectionFailed is called before
     * the constructor returns and no client is built. A later connection failure reaches the
     * listener as well.
     */
    public GetLastKnownLocation(Context context, boolean requestUpdates, final OnLocation listener) {

        if (context != null && isPlayServicesAvailable(context)) {
            this.apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new LocationConnectionHandler(this, requestUpdates, listener, context))
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            listener.connectionFailed();
                        }
                    })
                    .addApi(LocationServices.API).build();
            connect();
        }
        else
            listener.connectionFailed();
    }

    public void connect() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Clearing connected first means a pending FallbackTimer finds it false and does not deliver a
     * second result. Updates are removed only while the client is still connected.
     */
    public void disconnect() {
        connected = false;
        if (apiClient != null) {
            if (apiClient.isConnected() && updateListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, updateListener);
            }
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * Requires apiClient, which is only built when Play services were available. Returns null when
     * not connected or when location permission is missing.
     */
    public Location getLastLocation() {
        // Only query the fused provider while connected
        if (apiClient.isConnected()) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(apiClient);
            } catch (SecurityException e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * A fix is usable when its accuracy is at most maxAccuracy (100) and it is younger than maxAge
     * (60 s). A fix exactly 60,000 ms old is rejected because the comparison uses <=.
     */
    final boolean isUsable(final Location loc) {
        if (loc == null || loc.getAccuracy() > maxAccuracy) {
            return false;
        }
        if (loc.getTime() + maxAge <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    private boolean isPlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        else {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        }
    }

    /**
     * Same accuracy bound as isUsable, but with the wider maxCachedAge window (5 min = 300,000
     * ms), so a cached fix can answer without requesting updates.
     */
    boolean isRecent(Location location) {
        if (location == null) {
            return false;
        }
        else if (location.getTime() + maxCachedAge <= System.currentTimeMillis()) {
            return false;
        }
        else if (location.getAccuracy() > maxAccuracy) {
            return false;
        }
        else {
            return true;
        }
    }

    private static final int ONE_MINUTE = 1000 * 60;
    /**
     * location must be non-null. Comparison order: age first, then accuracy.
     */
    final Boolean isBetterLocation(final Location location, final Location lastLocation) {

        // A new location is always better than no location
        if (lastLocation == null) {
            return true;
        }

        // Check whether the new location fix is newer or older
        final long timeDelta = location.getTime() - lastLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
        final boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
        final boolean isNewer = timeDelta > 0;

        // If it's been more than a minute since the current location, use the new location,
        // because the user has likely moved.
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than a minute older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        // Taken together, the branches below mean a newer fix wins unless it is more than 200
        // worse in accuracy. A fix that is not newer wins only when it is more accurate.
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate) {
            return true;
        }
        return false;
    }

}

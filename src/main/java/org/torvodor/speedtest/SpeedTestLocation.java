/*
 * Obtains the device location for speed tests, preferring the fused provider of Google Play
 * services and falling back to the platform LocationManager. startLocationServices picks the path
 * once, keeps the best fix so far in lastLocation, and reports each accepted fix through the
 * LocationUpdate callback. isBetterLocation decides whether a new fix replaces the kept one.
 * disconnectLocation must follow startLocationServices, because it can only remove listeners that
 * were stored there.
 */
package org.torvodor.speedtest;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.torvodor.locationservices.LocationPermissions;

public class SpeedTestLocation {
    /**
     * Set only on the platform path; fusedLocationListener, apiClient and locationRequest are set
     * only on the Play services path.
     */
    LocationManager locationManager;
    android.location.LocationListener providerLocationListener;
    LocationListener fusedLocationListener;

    public final static String TAG = "FusedLocationProvider";
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Best fix so far. It is seeded from previousLocation, and each listener compares incoming
     * fixes against it.
     */
    Location lastLocation;

    /**
     * Chooses the branch by checking Play services availability again at call time, so it undoes
     * the path that was started only while availability is unchanged. Every exception is
     * swallowed.
     */
    public void disconnectLocation(Context context) {
        try {
            if (new LocationPermissions().permissionsGranted(context)) {
                if (isGooglePlayAvailable(context)) {
                    if (apiClient != null && apiClient.isConnected()) {
                        if (fusedLocationListener != null) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fusedLocationListener);
                        }
                    }
                    if (apiClient != null) {
                        apiClient.disconnect();
                    }
                } else {
                    if (providerLocationListener != null) {
                        try {
                            locationManager.removeUpdates(providerLocationListener);
                        } catch (SecurityException e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null previousLocation keeps whatever lastLocation already holds.
     */
    public void startLocationServices(final Context context, Location previousLocation, final LocationUpdate locationUpdate) {

        if (previousLocation != null) {
            lastLocation = previousLocation;
        }
        LocationPermissions locationPermissions = new LocationPermissions();
        boolean googlePlayAvailable = isGooglePlayAvailable(context);
        // Play services path: permissions are required here too. High-accuracy priority is set
        // only when fine location is granted, so otherwise the request keeps its default priority.
        // Updates are asked for every 10 s and accepted at most every 5 s.
        if (googlePlayAvailable && locationPermissions.permissionsGranted(context)) {
            fusedLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (isBetterLocation(location, lastLocation)) {
                        lastLocation = location;
                        locationUpdate.onLocation(lastLocation);
                    }
                }
            };
            locationRequest = LocationRequest.create();
            if (locationPermissions.fineLocationPermissionsGranted(context)) {
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            // This local shadows the field, hence the explicit
                            // SpeedTestLocation.this. A cached fix is delivered directly,
                            // bypassing isBetterLocation, and then no updates are requested, so
                            // continuous updates start only when the cache is empty.
                            Location lastLocation = getFusedLastLocation();
                            if (lastLocation != null) {
                                SpeedTestLocation.this.lastLocation = lastLocation;
                                locationUpdate.onLocation(lastLocation);
                            } else {
                                try {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(
                                            apiClient,
                                            locationRequest,
                                            fusedLocationListener);
                                } catch (SecurityException e) {

                                }
                            }

                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // A resolvable failure on an Activity context starts the resolution
                            // with request code 9000 and returns without calling connectionFailed.
                            // Any other failure, or an exception while starting the resolution,
                            // reports connectionFailed.
                            if (connectionResult.hasResolution() && context instanceof Activity) {
                                try {
                                    Activity mActivity = (Activity) context;
                                    int REQUEST_CODE_EXAMPLE = 9000;
                                    connectionResult.startResolutionForResult(mActivity, REQUEST_CODE_EXAMPLE);
                                    return;
                                } catch (IntentSender.SendIntentException | NullPointerException e) {

                                }
                            }
                            locationUpdate.connectionFailed();
                        }
                    }).addApi(LocationServices.API)
                    .build();
            // connect is asynchronous; onConnected or onConnectionFailed delivers the outcome
            // later.
            connectApiClient();
        } else if (locationPermissions.permissionsGranted(context)) {
            // The user gave us permission.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            providerLocationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (isBetterLocation(location, lastLocation)) {
                        lastLocation = location;
                        locationUpdate.onLocation(lastLocation);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            Location networkLocation = null;
            Location gpsLocation = null;

            // Each provider is queried only if the device lists it, and security or other
            // exceptions leave that fix null.
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    } catch (SecurityException e) {

                    }
                }
            } catch (Exception e) {

            }

            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    try {
                        gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    } catch (SecurityException e) {

                    }

                }
            } catch (Exception e) {

            }

            boolean gpsLocationAvailable = gpsLocation != null;
            boolean networkLocationAvailable = networkLocation != null;
            boolean locationAvailable = gpsLocationAvailable || networkLocationAvailable;
            // When both cached fixes exist, the network fix is chosen only if isBetterLocation
            // prefers it over GPS. The chosen fix overwrites lastLocation without being compared
            // to a previousLocation.
            if (locationAvailable) {
                if (networkLocationAvailable && gpsLocationAvailable) {
                    if (isBetterLocation(networkLocation, gpsLocation)) {
                        lastLocation = networkLocation;
                        locationUpdate.onLocation(lastLocation);
                    } else {
                        lastLocation = gpsLocation;
                        locationUpdate.onLocation(lastLocation);
                    }
                } else {
                    if (gpsLocationAvailable) {
                        lastLocation = gpsLocation;
                        locationUpdate.onLocation(lastLocation);
                    } else {
                        lastLocation = networkLocation;
                        locationUpdate.onLocation(lastLocation);

                    }
                }
            }
            checkProvidersEnabled(context);
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        // Both providers report at most every 5000 ms and only after 20 m of
                        // movement, to the same listener, which keeps only better fixes.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 20, providerLocationListener);

                    } catch (SecurityException e) {

                    }
                }
            } catch (Exception e) {

            }

            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 20, providerLocationListener);
                    } catch (SecurityException e) {

                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    private void connectApiClient() {
        apiClient.connect();
    }

    public interface LocationUpdate {


        void onLocation(Location lastLocation);

        void connectionFailed();
    }

    /**
     * Example: a fix 30 s newer with accuracy 50 against 20 gives accuracyDelta 30. That is less
     * accurate but not by more than 200, so it wins only when it comes from the same provider. The
     * float difference is truncated to int, so 20.7 against 20.2 gives 0 and counts as neither
     * more nor less accurate.
     */
    private Boolean isBetterLocation(Location newLocation, Location currentBestLocation) {

        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older (threshold: two minutes)
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;

        // Outside the two-minute window, age alone decides and accuracy is never compared.
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        // Inside the window: a more accurate fix always wins; a newer fix wins if it is no less
        // accurate; a newer fix less accurate by at most 200 wins only from the same provider.
        // Anything else loses, including an older fix of equal accuracy.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the client is not connected or the permission check throws
     * SecurityException.
     */
    private Location getFusedLastLocation() {
        Location location = null;
        if (apiClient.isConnected()) {
            try {
                location = LocationServices.FusedLocationApi.getLastLocation(
                        apiClient);
            } catch (SecurityException e) {
                location = null;
            }

        }
        return location;

    }

    /**
     * Two null providers count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void checkProvidersEnabled(Context context) {
        LocationManager locationService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                boolean gpsEnabled = locationService.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {

        }

        try {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                boolean networkEnabled = locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {

        }

    }


}

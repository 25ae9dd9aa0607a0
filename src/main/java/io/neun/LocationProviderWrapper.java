/*
 * Wraps a LocationManager that may be null, so callers can ask for a single fix, start and stop
 * PendingIntent updates and check providers without null checks of their own. With a null manager,
 * the update calls do nothing, the provider check reports false, and a single-fix request cancels
 * its signal instead.
 */
package io.neun;

import android.app.PendingIntent;
import android.location.LocationManager;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

public final class LocationProviderWrapper implements LocationProvider {
    public final LocationManager locationManager;

    public LocationProviderWrapper(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * With no manager the callback is never called; cancelling the signal is the only outcome.
     */
    public final void getCurrentLocation(String str, CancellationSignal cancellationSignal, ExecutorService executorService, Consumer callback) {
        LocationManager locationManager = this.locationManager;
        if (locationManager != null) {
            locationManager.getCurrentLocation(str, cancellationSignal, executorService, callback);
        } else {
            cancellationSignal.cancel();
        }
    }

    public final void requestUpdates(String provider, long j, float f, PendingIntent pendingIntent) {
        LocationManager locationManager = this.locationManager;
        if (locationManager != null) {
            // The requested interval j passes through MathUtils.clampInterval, whose second
            // argument depends on whether the device runs API 26 or later.
            locationManager.requestLocationUpdates(provider, MathUtils.clampInterval(j, Build.VERSION.SDK_INT >= 26 ? 61234L : 3897765L), f, pendingIntent);
        }
    }

    public final void removeUpdates(PendingIntent pendingIntent) {
        LocationManager locationManager = this.locationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(pendingIntent);
        }
    }

    public final boolean isProviderEnabled(String str) {
        LocationManager locationManager = this.locationManager;
        return locationManager != null && locationManager.isProviderEnabled(str);
    }
}

/*
 * Adapts Android's LocationListener to a Kotlin Function1: each onLocationChanged call hands the
 * new Location straight to callback.invoke. Provider enable, disable and status events are
 * accepted and ignored.
 */
package io.neun;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;

public final class LocationCallbackAdapter implements LocationListener {
    /**
     * Set once from the handler in the constructor and called synchronously from onLocationChanged
     * with the Location as its only argument.
     */
    public final Function1 callback;

    public LocationCallbackAdapter(LocationUpdateHandler handler) {
        this.callback = handler;
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        this.callback.invoke(location);
    }

    @Override // android.location.LocationListener
    public final void onProviderDisabled(String str) {
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String str) {
    }

    @Override // android.location.LocationListener
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }
}

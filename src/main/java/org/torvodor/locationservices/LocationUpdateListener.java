/*
 * Receives fused location updates for a LocationConnectionHandler and finishes the lookup with the
 * first fix that is good enough.
 */
package org.torvodor.locationservices;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class LocationUpdateListener implements LocationListener {

    final LocationConnectionHandler handler;

    LocationUpdateListener(LocationConnectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLocationChanged(Location location) {

        // A better but unusable fix is still stored, so FallbackTimer can deliver it later.
        if (handler.outer.isBetterLocation(location, handler.outer.lastLocation)) {
            handler.outer.lastLocation = location;
            if (handler.outer.isUsable(location)) {
                handler.listener.onLocation(handler.outer.lastLocation);
                handler.outer.disconnect();
            }
        }
    }

}

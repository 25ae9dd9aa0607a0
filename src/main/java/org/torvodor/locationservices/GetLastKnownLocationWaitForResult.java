/*
 * Turns the callback-based GetLastKnownLocation into a blocking call that waits for either
 * callback and returns the location received, or null on connection failure.
 */
package org.torvodor.locationservices;

import android.content.Context;
import android.location.Location;

import java.util.concurrent.CountDownLatch;

public class GetLastKnownLocationWaitForResult {

    Location location;
    private CountDownLatch latch;

    public interface OnLastKnownLocation {
        void onLastKnownLocation(Location location);
    }

    public Location GetLastKnownLocationWaitForResult(Context context, boolean requestUpdates) {
        // A new latch is made for each call. When the lookup fails inside its constructor,
        // countDown runs before await, so await returns at once.
        latch = new CountDownLatch(1);
        new GetLastKnownLocation(context, requestUpdates, new GetLastKnownLocation.OnLocation() {
            @Override
            public void connectionFailed() {
                location = null;
                latch.countDown();
            }

            @Override
            public void onLocation(Location loc) {
                location = loc;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return location;
    }

}

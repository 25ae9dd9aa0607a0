/*
 * Finds a test server from the best location available: an IP-based location first, then the last
 * saved location, then the device's last known location. getServerHashMap returns the server
 * description as a map. getServerJSON wraps that same map in a JSONObject and returns null when
 * there is no server.
 */
package org.torvodor.monitor;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;

import org.json.JSONObject;
import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;
import org.torvodor.speedtest.ExternalIP;
import org.torvodor.speedtest.GetLastSavedLocation;
import org.torvodor.speedtest.GetTestServer;

public class MonitorGetServer {


    public JSONObject getServerJSON(Context ctx, boolean backgroundServiceMode) {
        HashMap<String, Object> testServer = getServerHashMap(ctx, backgroundServiceMode);
        if(testServer != null)
            return new JSONObject(testServer);
        else
            return null;
    }

    public HashMap<String, Object> getServerHashMap(Context ctx, boolean backgroundServiceMode) {

        // Ten seconds, used for both the external IP lookup and the server lookup.
        final int TIMEOUT_IN_MILLISECONDS = 1000 * 10;

        HashMap<String, Object> testServer = null;
        Location theLastLocation;
        HashMap<String, Object> exIP = new ExternalIP(ctx).startExternalIP(TIMEOUT_IN_MILLISECONDS);
        // The IP location is used only when both coordinates are present. They are read through
        // Number, so any numeric type is accepted.
        if (exIP != null && exIP.get("IP_lat") != null && exIP.get("IP_lon") != null) {
            Location IPLocation = new Location("ip");
            IPLocation.setLatitude(((Number) exIP.get("IP_lat")).doubleValue());
            IPLocation.setLongitude(((Number) exIP.get("IP_lon")).doubleValue());
            testServer = new GetTestServer().getTestServer(ctx, TIMEOUT_IN_MILLISECONDS, IPLocation);
        }
        else {
            // When the IP lookup gives no coordinates, the last saved location is tried before
            // asking location services.
            if (new GetLastSavedLocation().getLastLocation(ctx) != null) {
                theLastLocation = new GetLastSavedLocation().getLastLocation(ctx);
                theLastLocation.setAccuracy(0);
                testServer = new GetTestServer().getTestServer(ctx, TIMEOUT_IN_MILLISECONDS, theLastLocation);
            }
            else {
                theLastLocation = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(ctx, true);

                // A missing location ends the lookup with null only outside background service
                // mode.
                if (theLastLocation == null) {
                    if (!backgroundServiceMode) {
                        return null;
                    }
                }

                testServer = new GetTestServer().getTestServer(ctx, TIMEOUT_IN_MILLISECONDS, theLastLocation);
            }
        }

        return testServer;
    }
}

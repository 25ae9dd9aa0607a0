/*
 * Picks a speed-test server in the background and stores its details in preferences.
 * doInBackground resolves a location from the one passed in, then the last known device location,
 * then IP geolocation. It hands the server list, sorted by distance when any location was found,
 * to a ping-based selection. onPostExecute then copies each present field of the chosen server
 * into the "BackupTestServer" preferences.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;

public class DetermineBestServer extends AsyncTask<String, HashMap<String, Object>, HashMap<String, Object>> {

    private Context context;
    private Location location;

    public DetermineBestServer(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    /**
     * Reads the location field, which doInBackground may have filled in, so calling it after that
     * step yields the distance-sorted list even when the constructor got null.
     */
    public ArrayList<HashMap<String, Object>> getServerList() {

        if (this.location == null) {
            return (new GetURLsFromParse(context).getAllURLsFromParse(null));
        } else {
            return (new GetURLsFromParse(context).getAllURLsFromParseSortedByDistance(location));
        }
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... params) {

        PingMethod pingMethod = new PingMethod();

        boolean useLocation = false;

        try {

            if (this.location == null) {
                GetLastKnownLocationWaitForResult getLastKnownLocationWaitForResult = new GetLastKnownLocationWaitForResult();
                location = getLastKnownLocationWaitForResult.GetLastKnownLocationWaitForResult(context, false);
            }

            // Last fallback: coordinates from the public IP lookup, used only when both lat and
            // lon came back.
            if (location == null) {
                ExternalIPAndLocation getExternalIP = new ExternalIPAndLocation(context);
                HashMap<String, Object> externalIPMap = getExternalIP.startExternalIP();
                if ((externalIPMap != null) && (externalIPMap.get("lat") != null) && (externalIPMap.get("lon") != null)) {
                    location = new Location("");
                    location.setLatitude((Double) externalIPMap.get("lat"));
                    location.setLongitude((Double) externalIPMap.get("lon"));
                    // An IP-derived position has no accuracy of its own, so a fixed 999 m is set.
                    location.setAccuracy(999);
                }
            }
        } catch (Exception e) {
            // A failure in either lookup is only printed; the search continues, possibly without a
            // location.
            e.printStackTrace();
        }

        HashMap<String, Object> bestServerFromParse = null;
        try {
            // useLocation is true exactly when one of the steps above produced a location.
            if (location != null) {
                useLocation = true;
            }
            bestServerFromParse = pingMethod.bestServerOfListByPing(getServerList(), useLocation, 3, null);
        } catch (Exception e) {
            // Any exception leaves the result null, so onPostExecute stores nothing.
            e.printStackTrace();
        }


        return bestServerFromParse;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> bestServerFromParse) {

        // Runs on the main thread after doInBackground; a null result leaves the stored
        // preferences as they were.
        if ((context != null) && (bestServerFromParse != null)) {

            // Each key is written only when present, so a field missing from this result keeps
            // whatever value an earlier run stored.
            if (bestServerFromParse.get("dURL") != null) {
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("dURL", (String) bestServerFromParse.get("dURL")).apply();
            }

            if (bestServerFromParse.get("uURL") != null) {
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("uURL", (String) bestServerFromParse.get("uURL")).apply();
            }

            if (bestServerFromParse.get("ServerID") != null) {
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("ServerID", (String) bestServerFromParse.get("ServerID")).apply();
            }

            if (bestServerFromParse.get("dFilename") != null) {
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("dFilename", (String) bestServerFromParse.get("dFilename")).apply();
            }

            if (bestServerFromParse.get("uFilename") != null) {
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("uFilename", (String) bestServerFromParse.get("uFilename")).apply();
            }
        }
    }
}

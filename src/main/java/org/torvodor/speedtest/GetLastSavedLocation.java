package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

/**
 * The last location that a saved test carried, kept in the "LastLocation" preferences for tests
 * that find no current location.
 */
public class GetLastSavedLocation {

    /** Null while none was saved. */
    public Location getLastLocation(Context context) {
        android.content.SharedPreferences preferences = context.getSharedPreferences("LastLocation", Context.MODE_PRIVATE);
        if (!preferences.contains("Latitude") || !preferences.contains("Longitude")) {
            return null;
        }
        Location location = new Location("saved");
        location.setLatitude(preferences.getFloat("Latitude", 0));
        location.setLongitude(preferences.getFloat("Longitude", 0));
        return location;
    }

    public void setLastLocation(Context context, float latitude, float longitude) {
        context.getSharedPreferences("LastLocation", Context.MODE_PRIVATE).edit()
                .putFloat("Latitude", latitude).putFloat("Longitude", longitude).apply();
    }
}

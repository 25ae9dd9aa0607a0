/*
 * locationWorking checks permissions through LocationPermissions first and reads the system
 * location settings only when those are granted.
 */
package org.torvodor.locationservices;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

// Checks if location is permitted and enabled
public class IsLocationWorking {

    // Check if location is enabled
    private static boolean isLocationEnabled(Context context) {
        // From KitKat on, any LOCATION_MODE other than OFF counts as enabled; older versions count
        // location as enabled when the allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A setting that cannot be read is treated as enabled, so a failed read never
                // reports location as off.
                return true;
            }

        }else{
            String locationProviders;
            try {
                locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    public boolean locationWorking(Context context) {
        LocationPermissions locationPermissions = new LocationPermissions();

        if (locationPermissions.permissionsGranted(context)) {
            return (isLocationEnabled(context));
        }
            return false;
    }
}

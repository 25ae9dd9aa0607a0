/*
 * Turns the result of a runtime permission request into stored state, SDK setup, analytics user
 * properties and events, and a speed-test start. onRequestPermissionsResult switches on the
 * request code. Codes 1 and 2 cover location, and code 1 also covers phone state. Code 3 covers
 * phone state alone, and code 123 covers location as read from grantResults. Codes 1 to 3 ignore
 * grantResults, re-query each permission with ActivityCompat.checkSelfPermission, and finish with
 * startSpeedTestService. The "asked" flag in the LocationPermissions preferences is set for codes
 * 1, 2 and 123 only.
 */
package org.torvodor.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.speedtestfragment.SpeedTestAPISingleton;

public class RequestPermissionsResult {

    /**
     * Any request code other than 1, 2, 3 or 123 matches no case and the method does nothing.
     * grantResults is read only for code 123, where an empty array counts as denied.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        boolean foregroundLocationGranted = false;
        switch (requestCode) {
            case 1: { //phone state + location foreground
                // The asked flag is written before any check, so it is recorded whatever the
                // outcome.
                activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();

                new GeneralAdvertisementInfos().changeLocationPermissions(activity);

                // The true flag is passed from this activity path, whereas application startup in
                // SpeedCheckStartup passes false.
                new InitializeExternalSDKs().initializeAllSDKs(activity, true);

                // Code 1 tags its events with FirstCheck=true; code 2 builds the same bundle with
                // false.
                Bundle firstCheck = new Bundle();
                firstCheck.putBoolean("FirstCheck", true);

                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    foregroundLocationGranted = true;
                }

                // From Android 10 (Q) background location is a separate permission, so three
                // outcomes are reported. Background is checked first, so a user holding both
                // grants is reported as "background" and gets both the general granted event and
                // the background-specific one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) { //background
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "background");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, firstCheck, true, true);
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGrantedBackground, firstCheck, true, true);
                    } else if (foregroundLocationGranted) { //foreground
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "foreground");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, firstCheck, true, true);
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGrantedForeground, firstCheck, true, true);
                    } else { //denied
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDenied, firstCheck, true, true);
                    }
                } else {
                    // Below Q there is no separate background permission, so a fine-location grant
                    // is recorded as "granted" rather than "foreground", and only the general
                    // event is logged.
                    if (foregroundLocationGranted) { //foreground
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "granted");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, firstCheck, true, true);
                    } else { //denied
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDenied, firstCheck, true, true);
                    }
                }

                // Phone state is evaluated here for code 1; code 2 reports location alone and code
                // 3 phone state alone.
                boolean phoneStateGranted = false;
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { //granted
                    phoneStateGranted = true;
                }
                if (phoneStateGranted) { //granted
                    UserProperty.set(activity, UserPropertyNames.phone_permissions, "granted");
                    AnalyticsEvent.log(activity, AnalyticsEventNames.phone_permissions_granted, firstCheck, true, true);
                } else { //denied
                    UserProperty.set(activity, UserPropertyNames.phone_permissions, "denied");
                    AnalyticsEvent.log(activity, AnalyticsEventNames.phone_permissions_denied, firstCheck, true, true);
                }

                // Runs after every property and event has been logged.
                startSpeedTestService(activity);
            }
            break;
            // Same flow as code 1 without the phone state part, with FirstCheck=false in the
            // bundle.
            case 2: {

                activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();

                new GeneralAdvertisementInfos().changeLocationPermissions(activity);

                new InitializeExternalSDKs().initializeAllSDKs(activity, true);

                Bundle firstCheck = new Bundle();
                firstCheck.putBoolean("FirstCheck", false);

                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    foregroundLocationGranted = true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) { //background
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "background");
                        // In the Q branches the general granted event carries no bundle. The
                        // background- or foreground-specific event, the denied event and both
                        // events below Q keep the FirstCheck=false bundle.
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, null, true, true);
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGrantedBackground, firstCheck, true, true);
                    } else if (foregroundLocationGranted) { //foreground
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "foreground");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, null, true, true);
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGrantedForeground, firstCheck, true, true);
                    } else { //denied
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDenied, firstCheck, true, true);
                    }
                } else {
                    if (foregroundLocationGranted) { //foreground
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "granted");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, firstCheck, true, true);
                    } else { //denied
                        UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
                        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDenied, firstCheck, true, true);
                    }
                }

                startSpeedTestService(activity);
            }
            break;
            // A phone-state-only request: it sets no asked flag, does no SDK initialization and no
            // advertisement update, only the property, one event and the speed-test start.
            case 3: {
                Bundle firstCheck = new Bundle();
                firstCheck.putBoolean("FirstCheck", false);

                boolean phoneStateGranted = false;
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { //granted
                    phoneStateGranted = true;
                }
                if (phoneStateGranted) { //granted
                    UserProperty.set(activity, UserPropertyNames.phone_permissions, "granted");
                    AnalyticsEvent.log(activity, AnalyticsEventNames.phone_permissions_granted, firstCheck, true, true);
                } else { //denied
                    UserProperty.set(activity, UserPropertyNames.phone_permissions, "denied");
                    AnalyticsEvent.log(activity, AnalyticsEventNames.phone_permissions_denied, firstCheck, true, true);
                }

                startSpeedTestService(activity);
            }
            break;
            // Unlike the other codes, this one trusts the first entry of grantResults instead of
            // re-checking, reports only "granted" or "denied", and does not start a speed test.
            // Example: grantResults {} or {PERMISSION_DENIED} logs locationPermissionsDenied
            // without a bundle.
            case 123: {
                activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UserProperty.set(activity, UserPropertyNames.locationPermissions, "granted");
                    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsGranted, null, true, true);
                } else {
                    UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
                    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDenied, null, true, true);
                }
            }
            break;
        }
    }

    /**
     * Starts a test through the shared SpeedTestAPISingleton; when no API is held there the call
     * does nothing, so an unconnected API is not an error.
     */
    private void startSpeedTestService(Context context) {
        if (SpeedTestAPISingleton.getInstance().speedTestAPI != null) {
            SpeedTestAPISingleton.getInstance().speedTestAPI.startSpeedTest();
        }
    }
}

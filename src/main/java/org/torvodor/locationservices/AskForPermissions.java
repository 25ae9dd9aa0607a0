/*
 * Asks for fine location and phone-state permissions behind a full-screen explanation dialog, and
 * offers a second dialog that leads to background location access. When no dialog or request is
 * due, askForPermissions starts the speed test held by SpeedTestAPISingleton instead. The
 * "WhyShown" flag in the "LocationPermissions" preferences is set whenever whyPermissions shows
 * its dialog. That flag decides whether askForPermissions shows the dialog again, and whether
 * requestBackgroundLocationPermissions asks in-app or opens the app's settings page. Requests use
 * code 1 for phone plus location, 2 for location, 3 for phone and 123 for the background flow;
 * results reach the activity's onRequestPermissionsResult. Static helpers report whether groups of
 * permissions are already granted.
 */
package org.torvodor.locationservices;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtestfragment.SpeedTestAPISingleton;

public class AskForPermissions {

    /**
     * Only fine location and phone state are checked here; when neither is missing, the method
     * does nothing, not even start the speed test.
     */
    public void askForPermissions(Activity activity) {
        try {
            if (activity!=null) {
                boolean requestLocation = false;
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
                    requestLocation = true;
                }

                boolean requestPhone = false;
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
                    requestPhone = true;
                }

                if (requestLocation || requestPhone) {
                    // A rationale is due when the user denied a permission before, so the
                    // explanation is shown again even if it was shown once.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                        whyPermissions(activity, requestLocation, requestPhone);
                    } else if (!whyShown(activity)) {
                        whyPermissions(activity, requestLocation, requestPhone);
                    } else {
                        if (SpeedTestAPISingleton.getInstance().speedTestAPI != null) {
                            SpeedTestAPISingleton.getInstance().speedTestAPI.startSpeedTest();
                        }
                    }
                }
            } else {
                // Without an activity no dialog can be shown, so the test starts directly.
                if (SpeedTestAPISingleton.getInstance().speedTestAPI != null) {
                    SpeedTestAPISingleton.getInstance().speedTestAPI.startSpeedTest();
                }
            }
        } catch (Exception e) {
            // Any failure in the flow still starts the speed test, so the user is not left waiting
            // on a dialog that never appeared.
            if (SpeedTestAPISingleton.getInstance().speedTestAPI != null) {
                SpeedTestAPISingleton.getInstance().speedTestAPI.startSpeedTest();
            }
        }
    }

    /**
     * True only when fine location, coarse location and phone state are all granted; a null
     * context or any exception gives false.
     */
    public static boolean permissionsGranted(Context context) {
        if (context==null) {
            return false;
        } else {
            boolean permissionsGranted = false;

            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PERMISSION_GRANTED) {
                    permissionsGranted = true;
                }
            } catch (Exception e) {

            }

            return permissionsGranted;
        }
    }

    /**
     * Same as permissionsGranted without the phone-state check.
     */
    public static boolean foregroundLocationPermissionGranted(Context context) {
        if (context==null) {
            return false;
        } else {
            boolean permissionsGranted = false;

            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {
                    permissionsGranted = true;
                }
            } catch (Exception e) {

            }

            return permissionsGranted;
        }
    }

    /**
     * From API 29 the background permission is separate and is checked alone. Below that, granted
     * foreground location also covers the background, so fine and coarse are checked.
     */
    public static boolean backgroundLocationPermissionGranted(Context context) {
        if (context==null) {
            return false;
        } else {
            boolean permissionsGranted = false;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PERMISSION_GRANTED) {
                        permissionsGranted = true;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {
                        permissionsGranted = true;
                    }
                }
            } catch (Exception e) {

            }

            return permissionsGranted;
        }
    }

    /**
     * Does nothing unless something is missing. Both the button and a cancel by back press or
     * outside touch go on to the system request, so the dialog explains but never blocks. The
     * button calls dismiss(), which does not fire the cancel listener, so the request is not made
     * twice.
     */
    public void whyPermissions(final Activity activity, final boolean requestLocation, final boolean requestPhone) {
        if (requestLocation || requestPhone) {
            // Set before showing, so later askForPermissions calls skip the dialog unless a
            // rationale is due.
            setWhyShown(activity, true);
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);

            // The window is sized and filled after setContentView so the dialog covers the whole
            // screen on a white background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setCancelable(true);

            TextView locationText1 = dialog.findViewById(R.id.permissions_text_location1);
            locationText1.setVisibility(View.VISIBLE);

            TextView locationText2 = dialog.findViewById(R.id.permissions_text_location2);
            locationText2.setVisibility(View.VISIBLE);

            TextView locationTitle1 = dialog.findViewById(R.id.permissions_text_location_title);
            TextView locationTitle2 = dialog.findViewById(R.id.permissions_text_location_title2);

            CharSequence permissionsLocation1 = activity.getResources().getText(R.string.PermissionsLocation1);
            SpannableString location1 = new SpannableString(permissionsLocation1);
            // BulletSpan gap of 15 px between the bullet and the text; the span covers the whole
            // string.
            location1.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation1.length(), 0 /* flags */);

            CharSequence permissionsLocation2 = activity.getResources().getText(R.string.PermissionsLocation2);
            SpannableString location2 = new SpannableString(permissionsLocation2);
            location2.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation2.length(), 0 /* flags */);

            CharSequence permissionsLocation3 = activity.getResources().getText(R.string.PermissionsLocation3);
            SpannableString location3 = new SpannableString(permissionsLocation3);
            location3.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation3.length(), 0 /* flags */);

            CharSequence permissionsLocation4 = activity.getResources().getText(R.string.PermissionsLocationMonitoring);
            SpannableString location4 = new SpannableString(permissionsLocation4);
            location4.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation4.length(), 0 /* flags */);

            // From API 27 the four bullets are split over two sections (1 and 2, then monitoring
            // and 3). Below it the second section is hidden and bullet 2 is left out: 1,
            // monitoring, 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                locationText1.setText(TextUtils.concat(location1, "\n", location2));
                locationText2.setText(TextUtils.concat(location4, "\n", location3));
            } else {
                locationTitle2.setVisibility(View.GONE);
                locationText2.setVisibility(View.GONE);
                locationText1.setText(TextUtils.concat(location1, "\n", location4, "\n", location3));
            }

            // Must come after the version block, because it overrides the visibility that block
            // and the earlier lines set.
            if (!requestLocation) {
                locationTitle1.setVisibility(View.GONE);
                locationText1.setVisibility(View.GONE);
                locationTitle2.setVisibility(View.GONE);
                locationText2.setVisibility(View.GONE);
            }

            // Phone views are hidden when phone state is already granted; they are only looked up
            // in this case.
            if (!requestPhone) {
                TextView phoneTitle = dialog.findViewById(R.id.permissions_text_phone_title);
                phoneTitle.setVisibility(View.GONE);
                TextView phoneText = dialog.findViewById(R.id.permissions_text_phone1);
                phoneText.setVisibility(View.GONE);
            }
            // Only the continue button is set up here.
            final Button buttonGrant = dialog.findViewById(R.id.permissions_continue);
            buttonGrant.setVisibility(View.VISIBLE);
            buttonGrant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogOK, null, true, true);
                    requestPermissions(activity, requestLocation, requestPhone);
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogCancel, null, true, true);
                    // Cancelling still triggers the request, matching the button's behaviour
                    // except for the analytics event.
                    requestPermissions(activity, requestLocation, requestPhone);
                }
            });

            // Logged before show so the impression is counted even if showing fails.
            AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialog, null, true, true);

            dialog.show();
        }
    }

    /**
     * Reuses the permissions layout for the background location case. The phone section is always
     * hidden, and both buttons get their own text. This dialog does not set WhyShown. Its cancel
     * button and a back press only log and close, while the grant button runs
     * requestBackgroundLocationPermissions.
     */
    public void whyLocation(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permissions_dialog);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(true);

        TextView locationText1 = dialog.findViewById(R.id.permissions_text_location1);
        locationText1.setVisibility(View.VISIBLE);

        TextView locationText2 = dialog.findViewById(R.id.permissions_text_location2);
        locationText2.setVisibility(View.VISIBLE);

        TextView locationTitle2 = dialog.findViewById(R.id.permissions_text_location_title2);

        TextView phoneTitle = dialog.findViewById(R.id.permissions_text_phone_title);
        phoneTitle.setVisibility(View.GONE);
        TextView phoneText = dialog.findViewById(R.id.permissions_text_phone1);
        phoneText.setVisibility(View.GONE);

        CharSequence permissionsLocation1 = activity.getResources().getText(R.string.PermissionsLocation1);
        SpannableString location1 = new SpannableString(permissionsLocation1);
        location1.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation1.length(), 0 /* flags */);

        CharSequence permissionsLocation2 = activity.getResources().getText(R.string.PermissionsLocation2);
        SpannableString location2 = new SpannableString(permissionsLocation2);
        location2.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation2.length(), 0 /* flags */);

        CharSequence permissionsLocation3 = activity.getResources().getText(R.string.PermissionsLocation3);
        SpannableString location3 = new SpannableString(permissionsLocation3);
        location3.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation3.length(), 0 /* flags */);

        CharSequence permissionsLocation4 = activity.getResources().getText(R.string.PermissionsLocationMonitoring);
        SpannableString location4 = new SpannableString(permissionsLocation4);
        location4.setSpan(new BulletSpan(15), 0 /* start */, permissionsLocation4.length(), 0 /* flags */);

        // Same version split as in whyPermissions: two sections from API 27, one merged section
        // without bullet 2 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            locationText1.setText(TextUtils.concat(location1, "\n", location2));
            locationText2.setText(TextUtils.concat(location4, "\n", location3));
        } else {
            locationTitle2.setVisibility(View.GONE);
            locationText2.setVisibility(View.GONE);
            locationText1.setText(TextUtils.concat(location1, "\n", location4, "\n", location3));
        }

        final Button buttonCancel = dialog.findViewById(R.id.permissions_cancel);
        buttonCancel.setText(R.string.Cancel);
        buttonCancel.setVisibility(View.VISIBLE);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDDeny, null, true, true);
                dialog.dismiss();
            }
        });

        final Button buttonGrant = dialog.findViewById(R.id.permissions_continue);
        buttonGrant.setText(R.string.GrantLocationPermission);
        buttonGrant.setVisibility(View.VISIBLE);
        buttonGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDGrant, null, true, true);
                requestBackgroundLocationPermissions(activity);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDCancel, null, true, true);
            }
        });

        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSID, null, true, true);

        dialog.show();
    }

    /**
     * A null activity counts as already shown.
     */
    private boolean whyShown(Activity activity) {
        if (activity!=null) {
            return activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).getBoolean("WhyShown", false);
        } else {
            return true;
        }
    }

    private void setWhyShown(Activity activity, boolean shown) {
        if (activity!=null) {
            activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE).edit().putBoolean("WhyShown", shown).apply();
        }
    }

    /**
     * Code 1 asks for phone plus location, 2 for location only, 3 for phone only; with neither
     * flag set nothing is requested. Background location joins the request only on API 29 exactly.
     */
    private void requestPermissions(Activity activity, boolean requestLocation, boolean requestPhone) {
        if (requestLocation && requestPhone) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else if (requestLocation) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }
        } else if (requestPhone){
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
        }
    }

    /**
     * If the explanation was shown and no fine-location rationale is due, an in-app request is
     * made only when foreground access is granted and a background rationale is due; otherwise the
     * app's settings page opens. For example, with WhyShown true and fine location granted, the
     * fine rationale is false, so the first branch runs. Every other case goes to a direct
     * request.
     */
    private void requestBackgroundLocationPermissions(Activity activity) {
        if (whyShown(activity) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (foregroundLocationPermissionGranted(activity) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 123);
            } else {
                //Open the specific App Info page:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name opens this app's own details
                // page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (foregroundLocationPermissionGranted(activity)) {
                    // With foreground access held, only the background permission is asked for.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 123);
                } else {
                    // From API 30 background location must be requested apart from foreground, so
                    // only API 29 bundles all three; later versions ask for foreground first.
                    ActivityCompat.requestPermissions(activity, Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                }
            } else {
                // Below API 29 foreground location also covers the background, so that is all that
                // is asked for.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            }
        }
    }
}

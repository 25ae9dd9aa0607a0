/*
 * Guides the user through granting fine location permission, using an explanation dialog, a
 * denied-permission bottom sheet and the system request. askForLocationPermission chooses the
 * path. The system rationale flag and a stored "WhyShown" preference, which makes sure the
 * explanation is shown once when no rationale is due, drive that choice. Every path that reaches
 * requestLoactionPermission also starts a 10-second timer that then initializes the external SDKs,
 * whatever the user answered. whyLocationSSID is a separate dialog; it either asks again with a
 * fixed request code or opens the app's system settings.
 */
package org.torvodor.locationservices;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtestfragment.SpeedTestAPISingleton;
import org.torvodor.support.InitializeExternalSDKs;

public class AskForLocationPermissions {

    /**
     * Stores the flag in the private "LocationPermissions" preferences; a null activity writes
     * nothing.
     */
    private void setWhyShown(Activity activity, boolean whyShown) {
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("WhyShown", whyShown).apply();
        }
    }

    private boolean whyShown(Activity activity) {
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("LocationPermissions", Context.MODE_PRIVATE);
            // Defaults to false, so on a fresh install the explanation has not been shown yet.
            return sharedPreferences.getBoolean("WhyShown", false);
        } else {
            // A null activity counts as already shown, so callers skip the explanation dialog.
            return true;
        }
    }

    public void askForLocationPermission(final Activity activity, final int REQUEST_LOCATION, boolean showWhyLocationPermissions) {
        try {
            // Does nothing when fine location is already granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // When the system asks for a rationale, the explanation is shown every time if the
                // caller requests it; the stored flag applies only to the other branch.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (showWhyLocationPermissions) {
                        whyLocationSpeedTest(activity, REQUEST_LOCATION);
                    } else {

                        requestLoactionPermission(activity, REQUEST_LOCATION);
                    }
                } else {
                    // With no rationale due, which includes a first request and a permanently
                    // denied one, the explanation appears only once; later calls show the denied
                    // sheet before requesting again.
                    if (!whyShown(activity) && showWhyLocationPermissions) {
                        whyLocationSpeedTest(activity, REQUEST_LOCATION);
                    } else {
                        if (showWhyLocationPermissions) {
                            noPermissionToast(activity);
                        }
                        requestLoactionPermission(activity, REQUEST_LOCATION);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here falls back to starting the speed test directly, without the
            // permission, if the API singleton has been created.
            if (SpeedTestAPISingleton.getInstance().speedTestAPI != null) {
                SpeedTestAPISingleton.getInstance().speedTestAPI.startSpeedTest();
            }
        }
    }

    private void noPermissionToast(final Activity activity) {

        final BottomSheetDialog toast = new BottomSheetDialog(activity);
        toast.requestWindowFeature(Window.FEATURE_NO_TITLE);
        toast.setContentView(R.layout.permission_denied_toast);
        toast.setCancelable(true);
        toast.setCanceledOnTouchOutside(true);

        TextView text = toast.findViewById(R.id.permission_denied_text);
        // Android 8.1 (API 27) and later get different wording from older versions; a missing text
        // view leaves the layout text.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            if (text != null) {
                text.setText(activity.getResources().getString(R.string.NoLocationPermissionsNew));
            }
        } else {
            if (text != null) {
                text.setText(activity.getResources().getString(R.string.NoLocationPermissionsOld));
            }
        }

        View toastLayout = toast.findViewById(R.id.permission_denied_layout);

        // Tapping the sheet opens this app's detail page in system settings, where the user can
        // grant the permission by hand.
        toastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        toast.show();
        // The sheet closes itself after 3 seconds if the user has not dismissed it.
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                toast.dismiss();
            }
        }.start();
    }

    private void requestLoactionPermission(final Activity activity, final int requestCode) {
        // The result is delivered to the activity with the caller's request code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        // After 10 seconds the external SDKs are initialized, whether or not the user has answered
        // the system prompt by then.
        new CountDownTimer(10000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                new InitializeExternalSDKs().initializeAllSDKs(activity, true);
            }
        }.start();
    }

    public void whyLocationSpeedTest(final Activity activity, final int requestCode) {
        // Marked as shown before the dialog appears, so a later call with no rationale due skips
        // straight to the request.
        setWhyShown(activity, true);
        final Dialog warningDialog = new Dialog(activity);
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.warning_dialog);
        warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView dialog_title = warningDialog.findViewById(R.id.warning_dialog_title);
        dialog_title.setText(activity.getResources().getString(R.string.WhyLocationPermission));

        TextView dialog_text = warningDialog.findViewById(R.id.warning_dialog_text);
        String text = activity.getResources().getString(R.string.NoLocationText);
        String text_ssid = activity.getResources().getString(R.string.NoLocationTextSSID);
        // On API 27 and later, the SSID paragraph is added after a blank line.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            text = String.format("%s\n\n%s", text, text_ssid);
        }
        dialog_text.setText(text);

        Button warning_dialog_button_ok = warningDialog.findViewById(R.id.warning_dialog_button_ok);
        warning_dialog_button_ok.setText(R.string.OK);
        warning_dialog_button_ok.setVisibility(View.VISIBLE);
        // OK requests the permission and dismisses; dismiss does not fire the cancel listener, so
        // the request is made only once.
        warning_dialog_button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogOK, null, true, true);
                requestLoactionPermission(activity, requestCode);
                warningDialog.dismiss();
            }
        });
        // Cancelling with back or an outside tap still requests the permission, with its own
        // analytics event.
        warningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogCancel, null, true, true);
                requestLoactionPermission(activity, requestCode);
            }
        });
        // Logged before show, so the dialog view is counted even if it is closed at once.
        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialog, null, true, true);
        warningDialog.show();
    }

    public void whyLocationSSID(final Activity activity) {
        final Dialog warningDialog = new Dialog(activity);
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.warning_dialog);
        warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView dialog_title = warningDialog.findViewById(R.id.warning_dialog_title);
        dialog_title.setText(activity.getResources().getString(R.string.ShowSSID));

        TextView dialog_text = warningDialog.findViewById(R.id.warning_dialog_text);
        dialog_text.setText(activity.getResources().getString(R.string.NoLocationTextSSID));

        Button warning_dialog_button_no = warningDialog.findViewById(R.id.warning_dialog_button_no);
        warning_dialog_button_no.setText(R.string.Deny);
        warning_dialog_button_no.setVisibility(View.VISIBLE);
        warning_dialog_button_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDDeny, null, true, true);
                warningDialog.dismiss();
            }
        });

        // The second separator is made visible so that it divides the Deny and Grant buttons shown
        // in this dialog.
        warningDialog.findViewById(R.id.warning_dialog_button_separator2).setVisibility(View.VISIBLE);

        Button warning_dialog_button_yes = warningDialog.findViewById(R.id.warning_dialog_button_yes);
        warning_dialog_button_yes.setText(R.string.GrantLocationPermission);
        warning_dialog_button_yes.setVisibility(View.VISIBLE);
        warning_dialog_button_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDGrant, null, true, true);

                // The rationale check is false both before the first request and after a permanent
                // denial, and in those cases the user is sent to the app settings page instead of
                // a system prompt. The in-app request uses the fixed code 123.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
                warningDialog.dismiss();
            }
        });
        // Cancelling only logs analytics; unlike whyLocationSpeedTest, no permission request
        // follows.
        warningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSIDCancel, null, true, true);
            }
        });
        AnalyticsEvent.log(activity, AnalyticsEventNames.locationPermissionsDialogSSID, null, true, true);
        warningDialog.show();
    }
}

package org.torvodor.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.iap.IAPAdvertisementAsync;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.Identifier;

/**
 * Shows a full-screen maintenance dialog that links to the maintenance URL
 */

public class MaintenanceDialog {

    // The currently created dialog, if any
    static Dialog dialog;

    /**
     * Shows or dismisses the dialog. Only a-sc-1 and a-ssc-1 can show it, and only while the
     * maintenance setting is true and the window is open. a-sc-1 shows it in every country.
     * a-ssc-1 shows it only for a known non-US country when both advertisement checks pass. Every
     * other path dismisses it.
     */
    static public void checkAndStartDialog(final Activity activity) {

        String appIdentifier = new Identifier().appIdentifier(activity);

        if (appIdentifier.equalsIgnoreCase("a-sc-1") || appIdentifier.equalsIgnoreCase("a-ssc-1")) {

            // A null setting counts as off.
            Boolean startMaintenance = GeneralSettings.maintenance(activity);
            if (startMaintenance != null && startMaintenance && inMaintenanceWindow(activity)) { // If the maintenance setting is true and so is the date

                String countryCode = UserCountry.getCountryCode(activity);

                if (appIdentifier.equalsIgnoreCase("a-sc-1")) {
                    startDialog(activity);

                } else if (!countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("US")) { // Only for a known country outside the US

                    // If an advertisement is supposed to be shown
                    if (IAPAdvertisementAsync.isPlayPassCheck(activity) && new GeneralAdvertisementInfos().advertisementActive(activity)){
                        startDialog(activity);
                    } else {
                        stopDialog();
                    }

                } else {
                    stopDialog();
                }

            } else {

                stopDialog();
            }

        } else {
            stopDialog();
        }
    }

    // Start dialog
    private static void startDialog(final Activity activity) {

        if (activity != null) {

            // Check if a test has been run already
            int completedTestNumber = AnalyticsEvent.numberOfSuccessfulTests(activity);

            // Only if no test has been run yet
            if (completedTestNumber < 1) {

                // A dialog that belongs to another activity is dropped so this activity gets its own
                if (dialog != null && dialog.getOwnerActivity() != activity) {
                    dialog = null;
                }

                // If the dialog isn't already started
                if (dialog == null) {
                    // The static reference keeps a single dialog across calls. Later calls from the
                    // same activity do nothing while it exists.
                    dialog = new Dialog(activity);
                    dialog.setOwnerActivity(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.maintenance);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    @SuppressWarnings("ConstantConditions") ColorDrawable backgroundColor = new ColorDrawable(Color.WHITE);
                    dialog.getWindow().setBackgroundDrawable(backgroundColor);
                    // The dialog is not cancelable, so Back and outside taps cannot close it. Only
                    // stopDialog dismisses it.
                    dialog.setCancelable(false);

                    Button button = dialog.findViewById(R.id.maintenance_button_mid);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AnalyticsEvent.log(activity, AnalyticsEventNames.maintenanceDialogDownload, null, true, true);
                            goToStore(activity);
                        }
                    });

                    // Taps anywhere on the layout also open the URL, logged as a separate event.
                    dialog.findViewById(R.id.maintenance_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AnalyticsEvent.log(activity, AnalyticsEventNames.maintenanceDialogLayout, null, true, true);
                            goToStore(activity);
                        }
                    });

                    AnalyticsEvent.log(activity, AnalyticsEventNames.maintenanceDialog, null, true, true);

                    dialog.show();
                }
            }
        }
    }

    // Stop dialog
    static void stopDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Opens the maintenance URL
    private static void goToStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getResources().getString(R.string.MaintenanceUrl)));

        // The launch is skipped when no app can handle the URL, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    // Checks so that we are within the time window for the maintenance dialog
    private static boolean inMaintenanceWindow(Context context) {

        // Compare the first open time plus the maintenance time with now
        if (context != null) {
            // A missing first-open time defaults to now, so the check passes whenever
            // maintenanceTime is positive.
            long firstOpenedAllVersionsInMills = context.getSharedPreferences("Statistics", Activity.MODE_PRIVATE).getLong("firstOpenedAllVersionsInMills", System.currentTimeMillis());

            // Example: first opened at 1,000,000 ms with a maintenanceTime of 600,000 stays in the
            // window until 1,600,000 ms.
            return (firstOpenedAllVersionsInMills + GeneralSettings.maintenanceTime(context) > System.currentTimeMillis());
        }
        return false;
    }
}

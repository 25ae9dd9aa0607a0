/*
 * Shows a full-screen consent dialog that cannot be cancelled, with privacy policy, decline and
 * agree buttons, but only while the main activity is in the foreground and no consent is stored.
 * Decline and agree store the choice through GDPRSettings.setGDPRConsentStatus, then call the
 * listener and dismiss the dialog. Each button logs an analytics event carrying the seconds
 * elapsed since the dialog was shown, measured from startTime and bucketed by eventParameters.
 */
package org.torvodor.gdpr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.MainActivityForeground;

/**
 * dialogStarted is static, so it blocks a second dialog from any instance; it is cleared when
 * showing fails, when the dialog window goes away without a decision, or when a consent server
 * request finishes.
 */
public class GDPRDialog {

    /**
     * boolean to remeber if a dialog had been started, to avoid multiple Dialogs open at the same time
     */
    static boolean dialogStarted = false;
    /**
     * Time to remeber the current time if dialog shown, for recognising the decission time
     */
    Long startTime;

    public void showGDPRDialog(final Activity activity, final OnGDPRDialogDoneListener listener) {
        // Checked before any views are built, so nothing is created for a finishing activity or a
        // background app.
        if (activity == null || activity.isFinishing() || !MainActivityForeground.isMainActivityForeground()) {
            return;
        }
        final GDPRSettings gdprSettings = new GDPRSettings();
        // isConsentSet is also true for a null context, so a stored decision of either kind
        // suppresses the dialog.
        if (GDPRSettings.isConsentSet(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gdpr_dialog);
        // Fills the screen and paints a white background behind the layout.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // With cancel disabled, back and outside touches do nothing, so the dialog only closes
        // through decline or agree.
        dialog.setCancelable(false);

        final Button privacy = dialog.findViewById(R.id.gdpr_privacy_policy);
        privacy.setVisibility(View.VISIBLE);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprPrivacyPolicy, eventParameters(caluclateDealay()));
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog Privacy Policy");
                Intent webPage = new Intent(Intent.ACTION_VIEW);
                // Opens the policy page in whatever app handles ACTION_VIEW; a failure such as no
                // matching app is caught, and the dialog stays open.
                webPage.setData(Uri.parse("https://app.example/privacy"));
                try {
                    if (activity != null && !activity.isFinishing()) {
                        activity.startActivity(webPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button disagree = dialog.findViewById(R.id.gdpr_deny);
        disagree.setVisibility(View.VISIBLE);
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprDecline, eventParameters(caluclateDealay()));
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog Deny");
                // Storing the decision also starts the consent upload, whose completion clears
                // dialogStarted.
                gdprSettings.setGDPRConsentStatus(activity, Boolean.FALSE, true);
                try {
                    if (listener != null) {
                        // The listener runs before the dismiss; an exception from either is caught
                        // and ignored.
                        listener.onDone();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        Button agree = dialog.findViewById(R.id.gdpr_agree);
        agree.setVisibility(View.VISIBLE);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprAccept, eventParameters(caluclateDealay()));
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog Agree");
                gdprSettings.setGDPRConsentStatus(activity, Boolean.TRUE, true);
                try {
                    if (listener != null) {
                        listener.onDone();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        // Checked again here because dialogStarted may be set by another instance; if so, the
        // views built above are dropped and the listener is not called.
        if ((activity != null && activity.isFinishing()) || dialogStarted || !MainActivityForeground.isMainActivityForeground()) {
            return;
        } else {
            try {
                // Set before show so that a parallel call is blocked; the catch below resets it if
                // showing throws.
                dialogStarted = true;
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog start");
                // nanoTime is monotonic, so clock changes during the dialog do not distort the
                // measured delay.
                startTime = System.nanoTime();
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprDialog, null);
                // If the window is removed without a decision (e.g. the activity is destroyed), no
                // consent upload runs, so the flag is cleared here.
                dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        // After a decision the flag stays set until the consent upload finishes
                        // and clears it.
                        if (!GDPRSettings.isConsentSet(activity)) {
                            dialogStarted = false;
                        }
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                dialogStarted = false;
            }
        }
    }

    /**
     * calculates the delay in seconds between start of the dialog and the decision
     *
     * @return delay in seconds
     */
    private Integer caluclateDealay() {
        // Null when the dialog was never shown, which leaves the bundle empty.
        if (startTime != null) {
            Long endTime = System.nanoTime();
            // Integer division truncates toward zero: 2,700,000,000 ns gives 2 seconds.
            return (int) ((endTime - startTime) / (1000 * 1000 * 1000));
        }
        return null;
    }

    /**
     * builds the event parameters with the response time in seconds and its range
     *
     * @return generic property bundle
     */
    public Bundle eventParameters(Integer responstimeSeconds) {
        Bundle values = new Bundle();
        if (responstimeSeconds != null) {
            values.putInt("response_time_s", responstimeSeconds);
            if (responstimeSeconds < 1) {
                values.putString("response_time", "<1");
            } else if (responstimeSeconds < 2) {
                values.putString("response_time", "1-2");
            } else if (responstimeSeconds < 3) {
                values.putString("response_time", "2-3");
            } else if (responstimeSeconds < 4) {
                values.putString("response_time", "3-4");
            } else if (responstimeSeconds < 5) {
                values.putString("response_time", "4-5");
            } else if (responstimeSeconds < 10) {
                values.putString("response_time", "5-10");
            } else if (responstimeSeconds < 20) {
                values.putString("response_time", "10-20");
            } else if (responstimeSeconds < 30) {
                values.putString("response_time", "20-30");
            } else {
                values.putString("response_time", ">30");
            }
        }
        return values;
    }

    /**
     * Called after a decision is stored, not when the dialog fails to show.
     */
    public interface OnGDPRDialogDoneListener {

        void onDone();

    }

}

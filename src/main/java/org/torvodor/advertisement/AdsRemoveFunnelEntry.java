/*
 * Entry point for the remove-ads funnel and owner of its rating stage. startFunnel hands over to
 * AdsRemoveFunnel only while full-screen ads are active. startRatingPartOfFunnel, unless forced,
 * stops when either rating dialog was already shown or too few tests have passed. It records the
 * prompt in AskToRate, then shows either a like-the-app question that leads to the rate dialog or
 * a support mail dialog, or goes straight to the rate dialog. The two shown flags live under
 * "AskToRate" in preferences and are cached in static fields shared by all instances.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.general.AskToRate;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class AdsRemoveFunnelEntry {

    /**
     * Used here only to check whether full-screen ads are active.
     */
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
    /**
     * Static caches shared across instances for the life of the process: null means not read yet,
     * and only a true value stops further reads. A false value is read again from preferences on
     * the next call.
     */
    private static Boolean likeShown = null;
    private static Boolean askToRateShown = null;

    /**
     * Users without active full-screen ads never see the offer; forceShow is passed on and skips
     * only AdsRemoveFunnel's once-only check, never the ads-active check.
     */
    public void startFunnel(final Activity activity, boolean forceShow) {
        if (activity == null) {
            return;
        }

        // Check if ad funnel will be shown
        if (!generalAdvertisementInfos.fullScreenAdsActive(activity)) {
            return;
        }

        AdsRemoveFunnel adsRemoveFunnel = new AdsRemoveFunnel();
        adsRemoveFunnel.startFunnel(activity, forceShow);
    }

    /**
     * Called from the delayed timer in AdsRemoveFunnel without forcing, so both gates apply there.
     */
    public void startRatingPartOfFunnel(Activity activity, boolean forceShow) {
        if (activity == null) {
            return;
        }

        if (!forceShow) {
            // Only once per life time
            if (askToRateShown(activity) || likeShown(activity)) {
                return;
            }

            // Only if enough tests have been performed to avoid immediate rating request after last ad shown
            long numberOfTests = AnalyticsEvent.numberOfSuccessfulTests(activity);
            // With 4 successful tests and a threshold of 5 the method returns; at 5 it goes on.
            // forceShow skips this check and the once-only check.
            long showAdsRemovedRatingPopupAfterTests = GeneralSettings.showAdsRemovedRatingPopupAfterTests(activity);
            if (numberOfTests < showAdsRemovedRatingPopupAfterTests) {
                return;
            }
        }

        // Note that popup was shown
        AskToRate.increaseNumberOfAskToRateShown(activity);
        // The prompt count and the last-shown test count and time are recorded before any dialog
        // is built, so they change even if show later fails.
        AskToRate.setAskToRateLastShownTests(activity);
        AskToRate.setAskToRateLastShownTime(activity);

        // With rateFilter on the user is first asked whether they like the app; otherwise the rate
        // dialog opens directly.
        if (GeneralSettings.rateFilter(activity)) {
            likeTheAppDialog(activity);
        }
        else {
            askToRateDialog(activity);
        }
    }

    /**
     * Yes opens the rate dialog; No logs the support event and opens the support mail dialog. The
     * body text and top button are hidden and the dialog cannot be cancelled, so only these two
     * buttons close it.
     */
    private void likeTheAppDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_remove_funnel);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);

        TextView rate_remove_funnel_title = dialog.findViewById(R.id.ads_remove_funnel_title);
        rate_remove_funnel_title.setVisibility(View.VISIBLE);
        rate_remove_funnel_title.setText(activity.getString(R.string.AdsRemovedRateTitle));

        TextView rate_remove_funnel_text = dialog.findViewById(R.id.ads_remove_funnel_text);
        rate_remove_funnel_text.setVisibility(View.GONE);

        ImageView image = dialog.findViewById(R.id.ads_remove_funnel_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.like_app);

        Button rate_remove_funnel_button_top = dialog.findViewById(R.id.ads_remove_funnel_button_top);
        rate_remove_funnel_button_top.setVisibility(View.GONE);

        Button rate_remove_funnel_button_mid = dialog.findViewById(R.id.ads_remove_funnel_button_mid);
        rate_remove_funnel_button_mid.setText(activity.getString(R.string.Yes));
        rate_remove_funnel_button_mid.setVisibility(View.VISIBLE);
        rate_remove_funnel_button_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate dialog opens before this one closes; it sets its own RateAfterAdsFree
                // flag.
                askToRateDialog(activity);

                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedLike, null);

                dialog.dismiss();
            }
        });

        Button rate_remove_funnel_button_bot = dialog.findViewById(R.id.ads_remove_funnel_button_bot);
        rate_remove_funnel_button_bot.setText(activity.getString(R.string.No));
        rate_remove_funnel_button_bot.setVisibility(View.VISIBLE);
        rate_remove_funnel_button_bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedSupport, null);

                likeTheAppSupport(activity);

                dialog.dismiss();
            }
        });

        // note dialog shown
        setLikeShown(activity);

        try {
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Public, and returns early for a null or finishing activity. Unlike the funnel dialogs it
     * uses a wrap-content size, a transparent background and the default cancel behaviour.
     */
    public void likeTheAppSupport(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split_support);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonSupport = dialog.findViewById(R.id.buttonSupport);
        buttonSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    SharedPreferences sp = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    // The recipient is the "emailAndroid" value from the "Settings" preferences,
                    // falling back to the support address resource.
                    String to = sp.getString("emailAndroid", activity.getResources().getString(R.string.settingsSupportEmail));

                    // A plain-text ACTION_SEND with the support subject and an empty body.
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.settingsSupportEmailSubject));
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                    // Start email app, or let the user select an email app
                    try {
                        // A chooser with an empty title; a failure to start it is ignored, and the
                        // dialog is dismissed either way.
                        activity.startActivity(Intent.createChooser(emailIntent, ""));
                    } catch (Exception e) {
                    }
                }

                dialog.dismiss();
            }
        });

        // Finishing is checked again just before show, and exceptions from show are ignored.
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {}
        }
    }

    /**
     * Stores "LikeAfterAdsFree" in the "AskToRate" preferences; a null context writes nothing.
     */
    private void setLikeShown(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE);
            sp.edit().putBoolean("LikeAfterAdsFree", true).apply();
        }
    }

    /**
     * A cached true returns without a read; otherwise the preference is read and cached whether
     * true or false. A null context returns true, which makes the rating stage count as already
     * shown.
     */
    private boolean likeShown(Context context) {
        // Only read from storage until it is known to be shown
        if (likeShown != null && likeShown) {
            return likeShown;
        }

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE);
            likeShown = sp.getBoolean("LikeAfterAdsFree", false);
            return likeShown;
        }
        else {
            return true;
        }
    }

    /**
     * The parameters bundle is shared by both buttons and records which rate label was shown.
     * rateExtended wins over rate5Stars, so with both on the label and "button_text" are the
     * extended variant.
     */
    private void askToRateDialog(final Activity activity) {
        final Bundle parameters = new Bundle();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_remove_funnel);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);

        TextView rate_remove_funnel_title = dialog.findViewById(R.id.ads_remove_funnel_title);
        rate_remove_funnel_title.setVisibility(View.VISIBLE);
        rate_remove_funnel_title.setText(activity.getString(R.string.Rate));

        TextView rate_remove_funnel_text = dialog.findViewById(R.id.ads_remove_funnel_text);
        rate_remove_funnel_text.setVisibility(View.VISIBLE);
        rate_remove_funnel_text.setText(activity.getString(R.string.AdsRemovedRateText));

        ImageView image = dialog.findViewById(R.id.ads_remove_funnel_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.rate_app);

        Button rate_remove_funnel_button_top = dialog.findViewById(R.id.ads_remove_funnel_button_top);
        rate_remove_funnel_button_top.setVisibility(View.GONE);

        Button rate_remove_funnel_button_mid = dialog.findViewById(R.id.ads_remove_funnel_button_mid);
        if (GeneralSettings.rateExtended(activity)) {
            rate_remove_funnel_button_mid.setText(R.string.RateExtended);
            parameters.putString("button_text", "rate_extended");
        }
        else if (GeneralSettings.rate5Stars(activity)) {
            rate_remove_funnel_button_mid.setText(R.string.Rate5Stars);
            parameters.putString("button_text", "rate_5");
        }
        else {
            rate_remove_funnel_button_mid.setText(R.string.Rate);
            parameters.putString("button_text", "rate");
        }
        rate_remove_funnel_button_mid.setVisibility(View.VISIBLE);
        rate_remove_funnel_button_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedRateOk, parameters);

                // The rate action itself is done by AskToRate; this dialog only logs and closes.
                new AskToRate().rate(activity);

                dialog.dismiss();
            }
        });

        Button rate_remove_funnel_button_bot = dialog.findViewById(R.id.ads_remove_funnel_button_bot);
        rate_remove_funnel_button_bot.setText(activity.getString(R.string.AskToRateNo));
        rate_remove_funnel_button_bot.setVisibility(View.VISIBLE);
        rate_remove_funnel_button_bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only logs the event; nothing further is shown.
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedNoRate, parameters);

                dialog.dismiss();
            }
        });

        // Set before show, as in the like dialog, so a failed show still counts as shown.
        setAskToRateShown(activity);

        try {
            dialog.show();
        } catch (Exception e) {}
    }

    private void setAskToRateShown(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE);
            sp.edit().putBoolean("RateAfterAdsFree", true).apply();
        }
    }

    /**
     * Public, with the same caching and null-context result as likeShown.
     */
    public boolean askToRateShown(Context context) {
        // Only read from storage until it is known to be shown
        if (askToRateShown != null && askToRateShown) {
            return askToRateShown;
        }

        // Check if already shown
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE);
            askToRateShown = sp.getBoolean("RateAfterAdsFree", false);
            return askToRateShown;
        }
        else {
            return true;
        }
    }

    /**
     * Adds the same three settings flags as AdsRemoveFunnel. The bundle is changed in place, so
     * the rate dialog's shared parameters gain these keys after the first click.
     */
    private void sendAnalyticsData(Context context, String event, Bundle parameters) {
        if (parameters == null) {
            parameters = new Bundle();
        }
        parameters.putBoolean("rateFilter", GeneralSettings.rateFilter(context));
        parameters.putBoolean("show_cancel_rate", GeneralSettings.removeAdsPopupShowNoRateButton(context));
        parameters.putBoolean("removeAdsPopupSplit", GeneralSettings.removeAdsPopupSplit(context));

        AnalyticsEvent.log(context, event, parameters, true, true);
    }
}

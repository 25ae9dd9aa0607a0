/*
 * Decides when to ask the user for a store rating after the ads-free flow, and builds the dialogs
 * that do it. checkAndShowRate is the entry point: it records a rate session, then shows either
 * the like filter dialog or the rate dialog, depending on a setting. In the like dialog, yes opens
 * the rate dialog and the negative button opens the support dialog, whose confirm button opens the
 * store. The rate and like dialogs each write a flag to the AskToRate preferences as they are
 * shown. getRateAfterAdsFree reads the rate flag through a static cache that all instances share,
 * and button taps log analytics events tagged with current settings.
 */
package io.neun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AdsFreeRatePrompt
{
    /**
     * Shared by all instances and null until the preference is first read with a non-null context.
     * After that it holds the last value read from preferences.
     */
    public static Boolean cachedRateAfterAdsFree;
    public final EligibilityChecker eligibility;
    
    public AdsFreeRatePrompt() {
        this.eligibility = new EligibilityChecker();
    }
    
    /**
     * Shows a full-screen rate dialog that cannot be cancelled. The positive label is the first
     * that applies: the extended text, then the five-stars text, otherwise the plain rate string.
     * The chosen variant is stored under button_text in a bundle that both buttons share, so each
     * logged event reports which label the user saw.
     */
    public final void showRateDialog(final Activity activity) {
        final Bundle bundle = new Bundle();
        final Dialog dialog = new Dialog((Context)activity);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(LayoutIds.rateDialog);
        // -1 is MATCH_PARENT for width and height, and ColorDrawable(-1) is opaque white, so the
        // dialog covers the whole screen.
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        dialog.setCancelable(false);
        final TextView textView = (TextView)dialog.findViewById(ResourceIds.title);
        textView.setVisibility(0);
        final int q = StringIds.rate;
        textView.setText((CharSequence)activity.getString(q));
        final TextView textView2 = (TextView)dialog.findViewById(ResourceIds.message);
        textView2.setVisibility(0);
        textView2.setText((CharSequence)activity.getString(StringIds.rateMessage));
        final ImageView imageView = (ImageView)dialog.findViewById(ResourceIds.image);
        imageView.setVisibility(0);
        imageView.setImageResource(DrawableRes.rateImage);
        final Button button = (Button)dialog.findViewById(ResourceIds.neutralButton);
        button.setVisibility(8);
        final Button button2 = (Button)dialog.findViewById(ResourceIds.positiveButton);
        if (SettingsCache.shouldShowRateExtended(activity)) {
            button2.setText(StringIds.rateExtended);
            bundle.putString("button_text", "rate_extended");
        }
        else if (SettingsCache.shouldShowRate5Stars(activity)) {
            button2.setText(StringIds.rateFiveStars);
            bundle.putString("button_text", "rate_5");
        }
        else {
            button2.setText(q);
            bundle.putString("button_text", "rate");
        }
        button2.setVisibility(0);
        button2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                logRateEvent((Context)activity, "remove_ads_free_rate_ok", bundle);
                new ReviewLauncher().launch(activity);
                dialog.dismiss();
            }
        });
        final Button button3 = (Button)dialog.findViewById(ResourceIds.negativeButton);
        button3.setText((CharSequence)activity.getString(StringIds.noThanks));
        button3.setVisibility(0);
        button3.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                logRateEvent((Context)activity, "remove_ads_free_rate_no", bundle);
                dialog.dismiss();
            }
        });
        // The flag is written before show, so it is stored even if show throws and the dialog
        // never appears. Unless forced, checkAndShowRate will not prompt again once it is stored.
        this.markRateAfterAdsFree((Context)activity);
        // show can throw, for example once the activity is no longer running. The exception is
        // swallowed and the dialog simply does not appear.
        try {
            dialog.show();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Only a cached true returns early. A cached false re-reads preferences on every call, so a
     * flag written later by markRateAfterAdsFree is still picked up. With a null context and no
     * cached true, it returns true.
     */
    public boolean getRateAfterAdsFree(final Context context) {
        final Boolean cachedRateAfterAdsFree = AdsFreeRatePrompt.cachedRateAfterAdsFree;
        if (cachedRateAfterAdsFree != null && cachedRateAfterAdsFree) {
            return true;
        }
        if (context != null) {
            return AdsFreeRatePrompt.cachedRateAfterAdsFree = context.getSharedPreferences("AskToRate", 0).getBoolean("RateAfterAdsFree", false);
        }
        return true;
    }
    
    /**
     * Filter step, used when the rate filter setting is on. The message view is hidden, and the
     * negative button is labelled contact support. These events are logged with a fresh bundle
     * that carries no button variant.
     */
    public final void showLikeDialog(final Activity activity) {
        final Dialog dialog = new Dialog((Context)activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(LayoutIds.rateDialog);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        dialog.setCancelable(false);
        final TextView textView = (TextView)dialog.findViewById(ResourceIds.title);
        textView.setVisibility(0);
        textView.setText((CharSequence)activity.getString(StringIds.likeQuestion));
        ((TextView)dialog.findViewById(ResourceIds.message)).setVisibility(8);
        final ImageView imageView = (ImageView)dialog.findViewById(ResourceIds.image);
        imageView.setVisibility(0);
        imageView.setImageResource(DrawableRes.likeImage);
        ((Button)dialog.findViewById(ResourceIds.neutralButton)).setVisibility(8);
        final Button button = (Button)dialog.findViewById(ResourceIds.positiveButton);
        button.setText((CharSequence)activity.getString(StringIds.likeYes));
        button.setVisibility(0);
        button.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                // The rate dialog is a separate Dialog, so dismissing this one right after does
                // not close it.
                showRateDialog(activity);
                logRateEvent((Context)activity, "remove_ads_free_like", null);
                dialog.dismiss();
            }
        });
        final Button button2 = (Button)dialog.findViewById(ResourceIds.negativeButton);
        button2.setText((CharSequence)activity.getString(StringIds.contactSupport));
        button2.setVisibility(0);
        button2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                logRateEvent((Context)activity, "remove_ads_free_support", null);
                showSupportDialog(activity);
                dialog.dismiss();
            }
        });
        // Stored under a separate key from the rate flag, which getRateAfterAdsFree does not read,
        // so showing this filter alone does not block later rate prompts.
        this.markLikeAfterAdsFree((Context)activity);
        try {
            dialog.show();
        }
        catch (Exception ex) {}
    }
    
    /**
     * The finishing check runs both at entry and again just before show, because the activity can
     * begin finishing while the dialog is built. -2 is WRAP_CONTENT and colour 0 is fully
     * transparent, so only the layout's own views are visible.
     */
    public void showSupportDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog((Context)activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(LayoutIds.supportDialog);
        dialog.getWindow().setLayout(-2, -2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((Button)dialog.findViewById(ResourceIds.closeButton)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        ((Button)dialog.findViewById(ResourceIds.confirmButton)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                if (activity != null) {
                    new StoreOpener().open(activity);
                }
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * A null bundle is replaced with a new one. A bundle that is passed in is changed in place, so
     * the rate dialog's shared bundle gets these three flags overwritten with current values on
     * each tap.
     */
    public final void logRateEvent(final Context context, final String s, final Bundle bundle) {
        Bundle bundle2;
        if ((bundle2 = bundle) == null) {
            bundle2 = new Bundle();
        }
        bundle2.putBoolean("rateFilter", SettingsCache.shouldShowRateFilter(context));
        bundle2.putBoolean("show_cancel_rate", SettingsCache.isRemoveAdsPopupNoRate(context));
        bundle2.putBoolean("removeAdsPopupSplit", SettingsCache.isRemoveAdsPopupSplit(context));
        Analytics.logEvent(context, s, bundle2, true, true);
    }
    
    /**
     * Shows the promo only for a non-null activity that the eligibility checker accepts, and
     * passes the flag through unchanged.
     */
    public void showAdsPromo(final Activity activity, final boolean b) {
        if (activity != null) {
            if (this.eligibility.isEligible(activity)) {
                new RemoveAdsPromo().show(activity, b);
            }
        }
    }
    
    /**
     * Passing true forces the prompt. Otherwise the prompt needs the rate flag unset and a session
     * count at or above the configured threshold. For example, with a threshold of 3, sessions 1
     * and 2 skip and session 3 prompts. The session is prepared, recorded and saved, in that
     * order, before either dialog is shown.
     */
    public void checkAndShowRate(final Activity activity, final boolean b) {
        if (activity != null) {
            if (b || (!this.getRateAfterAdsFree((Context)activity) && Analytics.getSessionCount(activity) >= SettingsCache.getRemoveAdsPopupRateAfter(activity))) {
                final RateSession session = new RateSession();
                session.prepare(activity);
                session.record(activity);
                session.save(activity);
                if (SettingsCache.shouldShowRateFilter(activity)) {
                    this.showLikeDialog(activity);
                }
                else {
                    this.showRateDialog(activity);
                }
            }
        }
    }
    
    /**
     * apply writes to disk asynchronously, but later reads of the same preferences in this process
     * see the new value at once.
     */
    public final void markRateAfterAdsFree(final Context context) {
        if (context != null) {
            context.getSharedPreferences("AskToRate", 0).edit().putBoolean("RateAfterAdsFree", true).apply();
        }
    }
    
    public final void markLikeAfterAdsFree(final Context context) {
        if (context != null) {
            context.getSharedPreferences("AskToRate", 0).edit().putBoolean("LikeAfterAdsFree", true).apply();
        }
    }
}

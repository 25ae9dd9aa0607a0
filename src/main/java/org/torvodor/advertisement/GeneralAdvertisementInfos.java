package org.torvodor.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.torvodor.settings.GeneralSettings;

/**
 * Whether this install shows advertisement, and the hooks of the ad networks. The status is kept
 * in the "Advertisement" preferences: ads are on until a purchase or a rating removes them.
 */
public class GeneralAdvertisementInfos {

    /** True while ads are not removed and the general settings allow them. */
    public boolean advertisementActive(Context context) {
        return context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).getBoolean("AdsActive", true)
                && GeneralSettings.adsActive(context);
    }

    /** Full-screen ads are shown only while advertisement is active. */
    public boolean fullScreenAdsActive(Context context) {
        return advertisementActive(context);
    }

    /**
     * Turns ads on or off; removedByRating marks that a rating removed them. Removing them
     * announces the local "AdsRemoved" broadcast, which hides the remove-ads offers.
     */
    public void setAdvertisementStatus(Context context, boolean active, boolean removedByRating) {
        context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).edit()
                .putBoolean("AdsActive", active)
                .putBoolean("RemovedByRating", !active && removedByRating)
                .apply();
        if (!active) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AdsRemoved"));
        }
    }

    /** Starts the ad networks; no ad network is embedded in this build. */
    public void initialize(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    /** Shows the interstitial for the given placement; no ad network is embedded in this build. */
    public void showInterstitialAds(Activity activity, int placement) {
    }

    /** Tells the ad networks that the location permissions changed. */
    public void changeLocationPermissions(Activity activity) {
    }

    /** Tells the ad networks the user's consent decision. */
    public void forwardGDPRDecision(Activity activity, boolean consent) {
    }

    /** Whether the offer to remove ads for a rating was shown; it is shown once. */
    public boolean getRateToRemoveAdsPopupShown(Context context) {
        return context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).getBoolean("RateToRemoveAdsPopupShown", false);
    }

    public void setRateToRemoveAdsPopupShown(Context context, boolean shown) {
        context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE).edit().putBoolean("RateToRemoveAdsPopupShown", shown).apply();
    }
}

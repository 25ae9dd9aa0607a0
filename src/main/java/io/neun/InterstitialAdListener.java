/*
 * Interstitial ad callbacks for loading, showing, clicks and expiry, which redeclare the inherited
 * methods and add non-null annotations on the loaded ad and on the errors.
 */
package io.neun;

import androidx.annotation.NonNull;

import io.bidmachine.utils.BMError;

public interface InterstitialAdListener extends BaseAdListener, AdEventListener {

    @Override
    void onAdLoaded(@NonNull BidAd ad);

    @Override
    void onAdLoadFailed(@NonNull BMError error);

    @Override
    void onAdShown();

    @Override
    void onAdShowFailed(@NonNull BMError error);

    @Override
    void onAdClicked();

    @Override
    void onAdExpired();
}

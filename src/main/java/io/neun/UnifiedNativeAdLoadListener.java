/*
 * Bridges Yandex native ad loading to an Appodeal UnifiedNativeCallback. A failure is reported
 * twice: first as the raw description and code, then as a mapped load error. A loaded ad's title,
 * body, call-to-action and rating are wrapped together with the ad and the callback into
 * NativeAdData.
 */
package io.neun;

import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;

public final class UnifiedNativeAdLoadListener implements NativeAdLoadListener {
    public final UnifiedNativeCallback callback;

    public UnifiedNativeAdLoadListener(UnifiedNativeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        // Logs the raw error before the mapped failure is reported.
        callback.printError(adRequestError.getDescription(), adRequestError.getCode());
        callback.onAdLoadFailed(AdLoadErrorMapper.map(adRequestError));
    }

    @Override
    public final void onAdLoaded(NativeAd loadedNativeAd) {
        String title = loadedNativeAd.getAdAssets().getTitle();
        // A null title becomes an empty string, but the body and the rating are passed on as they
        // are and may be null.
        String advertiser = title == null ? "" : title;
        String ageRestrictions = loadedNativeAd.getAdAssets().getBody();
        String callToAction = loadedNativeAd.getAdAssets().getCallToAction();
        String description = callToAction == null ? "" : callToAction;
        Float stars = loadedNativeAd.getAdAssets().getRating();
        // Arguments go in this order: ad, callback, title, body, call-to-action, rating.
        callback.onAdLoaded(
            new NativeAdData(
                loadedNativeAd,
                callback,
                advertiser,
                ageRestrictions,
                description,
                stars
            )
        );
    }
}

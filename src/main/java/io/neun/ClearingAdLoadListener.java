/*
 * Wraps a rewarded-ad load listener and forwards both load outcomes to it unchanged. After either
 * outcome it detaches itself from the loader by setting the loader's listener to null, so only the
 * first result reaches the callback.
 */
package io.neun;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

public final class ClearingAdLoadListener implements RewardedAdLoadListener {
    public final RewardedAdLoadListener listener;
    public final RewardedAdLoader loader;

    public ClearingAdLoadListener(AdLoadCallback adLoadListener, RewardedAdLoader rewardedAdLoader) {
        this.listener = adLoadListener;
        this.loader = rewardedAdLoader;
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        this.listener.onAdFailedToLoad(adRequestError);
        // The wrapped listener runs before the detach, so it receives the result first; a later
        // load needs a listener set again.
        this.loader.setAdLoadListener(null);
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        this.listener.onAdLoaded(rewardedAd);
        this.loader.setAdLoadListener(null);
    }
}

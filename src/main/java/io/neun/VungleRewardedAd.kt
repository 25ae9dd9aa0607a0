/*
 * Adapts a rewarded placement ad to the Appodeal UnifiedRewarded contract. load creates the ad,
 * attaches a listener tied to the callback and starts loading. show plays the ad only when it
 * reports it can play. onDestroy detaches the listener and drops the ad.
 */
package io.neun

import android.app.Activity
import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.ShowError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedAdParams
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.vungle.ads.BaseAd

internal class VungleRewardedAd : UnifiedRewarded() {
    @JvmField
    var rewardedAd: RewardedPlacementAd? = null

    override fun load(
        contextProvider: ContextProvider,
        params: UnifiedAdParams,
        adUnitParams: AdUnitParams,
        adCallback: UnifiedAdCallback
    ) {
        // These casts throw ClassCastException if the framework passes other parameter or callback
        // types.
        val castParams = params as UnifiedRewardedParams
        val castAdUnitParams = adUnitParams as RewardedAdUnitParams
        val castAdCallback = adCallback as UnifiedRewardedCallback
        val activity = contextProvider.resumedActivity
        // Without a resumed activity no ad is created and loading fails with an internal error.
        if (activity == null) {
            castAdCallback.onAdLoadFailed(LoadingError.InternalError)
        } else {
            val rewardedAd = RewardedPlacementAd(activity, castAdUnitParams.placementId)
            rewardedAd.adListener = RewardedAdListener(castAdCallback)
            rewardedAd.load()
            // Stored after loading starts, so show and onDestroy act on the latest ad.
            this.rewardedAd = rewardedAd
        }
    }

    override fun onDestroy() {
        rewardedAd?.adListener = null
        rewardedAd = null
    }

    override fun show(activity: Activity, adCallback: UnifiedFullscreenAdCallback) {
        val castAdCallback = adCallback as UnifiedRewardedCallback
        // A null ad, as before load or after onDestroy, leads to a show failure.
        if (rewardedAd?.canPlayAd() == true) {
            rewardedAd?.play()
        } else {
            castAdCallback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    class RewardedAdListener(extraCallback: UnifiedRewardedCallback?) :
        RewardedCallbackAdapter(extraCallback), RewardedListener {
        /**
         * The reward is reported through onAdFinished on the inherited callback.
         */
        override fun onAdRewarded(ad: BaseAd) {
            callback.onAdFinished()
        }
    }
}

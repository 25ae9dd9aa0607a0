/*
 * Loads and shows an AppLovin MAX rewarded ad through Appodeal's unified rewarded interface. load
 * needs a resumed activity. It builds the MAX ad from the SDK that the ad-unit params return,
 * attaches one listener for both revenue and ad events, and then starts loading in a coroutine.
 * show plays the ad only once MAX reports it ready. onDestroy cancels any pending load before it
 * destroys and releases the ad.
 */
package io.neun

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.appodeal.ads.ShowError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AppLovinRewardedAd : UnifiedRewarded<AppLovinAdUnitParams>() {

    private var rewardedAd: MaxRewardedAd? = null
    /**
     * Scope that runs the load job, so onDestroy can cancel a load that is still in flight.
     */
    private val scope = CoroutineScope(dispatcher)
    private var loadJob: Job? = null

    override fun load(
        contextProvider: ContextProvider,
        unifiedAdParams: UnifiedRewardedParams,
        adUnitParams: AppLovinAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        val sdk = adUnitParams.initialize(activity)
        val countryCode = sdk.configuration.countryCode
        val userSegmentName = sdk.userSegment?.name
        val ad = MaxRewardedAd.getInstance(adUnitParams.adUnitId, sdk, activity)
        rewardedAd = ad
        // Country code and user segment are read once at load time and handed to the listener
        // base.
        val listener = AppLovinRewardedListener(callback, countryCode, userSegmentName)
        ad.setRevenueListener(listener)
        ad.setListener(listener)
        loadJob = scope.launch { ad.loadAdBlock(adUnitParams) }
    }

    private class AppLovinRewardedListener(
        private val callback: UnifiedRewardedCallback,
        countryCode: String?,
        userSegmentName: String?
    ) : RewardedAdListenerBase(callback, countryCode, userSegmentName), MaxRewardedAdListener {

        override fun onRewardedVideoStarted(ad: MaxAd?) = Unit
        override fun onRewardedVideoCompleted(ad: MaxAd?) = Unit
        /**
         * Only the reward grant counts as finishing the ad; the start and completion of the video
         * are ignored.
         */
        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) = callback.onAdFinished()
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        if (rewardedAd?.isReady == true) {
            rewardedAd?.showAd()
        } else {
            // A missing ad, one still loading and one already destroyed all end up here.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    override fun onDestroy() {
        loadJob?.cancelWithLog("Rewarded ad was destroyed")
        rewardedAd?.destroy()
        rewardedAd = null
    }
}

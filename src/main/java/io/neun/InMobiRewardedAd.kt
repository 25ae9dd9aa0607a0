/*
 * Serves an InMobi interstitial as an Appodeal rewarded ad. load requires a resumed activity. It
 * creates the interstitial with a listener that turns InMobi events into calls on the unified
 * callback, applies the extras and starts loading. The instance is kept for show, which displays
 * it only when it is ready. onDestroy just drops the reference.
 */
package io.neun

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

internal class InMobiRewardedAd : UnifiedRewarded<InmobiAdUnitParams>() {

    private var interstitial: InMobiInterstitial? = null

    override fun load(
        contextProvider: ContextProvider,
        unifiedAdParams: UnifiedRewardedParams,
        adUnitParams: InmobiAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        val interstitial = InMobiInterstitial(
            activity,
            adUnitParams.placementId,
            InMobiRewardedListener(callback)
        )
        interstitial.setExtras(adUnitParams.extras)
        interstitial.load()
        // Stored after load() is called, so show can find the instance while loading is still in
        // progress; the isReady check guards that case.
        this.interstitial = interstitial
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        val currentInterstitial = interstitial
        if (currentInterstitial != null && currentInterstitial.isReady) {
            currentInterstitial.show()
        } else {
            // Covers a missing instance as well as one that is not ready yet.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    override fun onDestroy() {
        interstitial = null
    }

    private class InMobiRewardedListener(private val callback: UnifiedRewardedCallback) :
        InterstitialAdEventListener() {

        override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            val msg = status.message
            // Every InMobi load failure is logged with its message and status code and then
            // reported as no fill.
            callback.printError(msg, status.statusCode)
            callback.onAdLoadFailed(LoadingError.NoFill)
        }

        override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, info: AdMetaInfo) {
            // The same converted impression data feeds both the revenue report and the loaded
            // signal, with revenue reported first.
            val eCPMData = InMobiImpressionConverter.convert(info)
            callback.onAdRevenueReceived(eCPMData)
            callback.onAdLoaded(eCPMData)
        }

        override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback())
        }

        override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, info: AdMetaInfo) = callback.onAdShown()
        /**
         * Unlocked rewards mark the ad as finished, whatever they contain.
         */
        override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, rewards: Map<Any, Any>) = callback.onAdFinished()
        override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, params: MutableMap<Any?, Any?>?) = callback.onAdClicked()
        override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) = callback.onAdClosed()
    }
}

/*
 * Loads an AppLovin MAX banner through Appodeal's unified banner interface. load needs a resumed
 * activity, or it reports NoFill at once. It builds a MaxAdView in leaderboard or banner format,
 * sets a fixed or adaptive height, and attaches a listener that passes load and revenue events to
 * the callback. It then pauses auto refresh and starts the load on a main-thread coroutine.
 * onDestroy uses the view and job stored by load, so it must come after load to have any effect.
 */
package io.neun

import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppLovinBannerAd : UnifiedBanner<AppLovinAdUnitParams>() {

    /**
     * Dispatchers.Main makes loadAd run on the main thread. Only loadJob is cancelled on destroy;
     * the scope itself stays active.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    var loadJob: Job? = null
    var bannerView: MaxAdView? = null

    override fun load(
        contextProvider: ContextProvider,
        unifiedAdParams: UnifiedBannerParams,
        adUnit: AppLovinAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.NoFill)
            return
        }

        // Only the id is read here; the SDK instance comes from the same adUnit for this activity.
        val adUnitId = adUnit.adUnitId

        val sdk = adUnit.getSdk(activity)
        val countryCode = sdk.configuration.countryCode
        val segmentName = sdk.userSegment?.name

        val adFormat =
            if (unifiedAdParams.needLeaderBoard(activity)) MaxAdFormat.LEADER
            else MaxAdFormat.BANNER

        // The field keeps the view for onDestroy, while the local is used for the rest of setup.
        val bannerView = MaxAdView(adUnitId, adFormat, sdk, activity).also {
            this.bannerView = it
        }

        // In the adaptive case the height comes from the format's adaptive size at the maximum
        // width, and that width goes to the view as a local extra. Otherwise the format's fixed
        // height is used.
        val resultHeight = if (unifiedAdParams.useSmartBanners(activity)) {
            val bannerAdWidth = unifiedAdParams.getMaxWidth(activity)
            val size = bannerView.adFormat.getAdaptiveSize(bannerAdWidth, activity)
            bannerView.setExtraParameter("adaptive_banner", "true")
            bannerView.setLocalExtraParameter("adaptive_banner_width", size.width)
            size.height
        } else {
            adFormat.size.height
        }
        // The height is in dp and is turned into pixels for this activity; the width fills the
        // parent.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            AppLovinSdkUtils.dpToPx(activity, resultHeight)
        )
        bannerView.layoutParams = layoutParams

        val bannerAdListener = BannerAdListener(
            adView = bannerView,
            callback = callback,
            countryCode = countryCode,
            segmentName = segmentName
        )
        // One object serves as both the revenue listener and the ad listener.
        bannerView.setRevenueListener(bannerAdListener)
        bannerView.setListener(bannerAdListener)

        // Auto refresh is paused; loading is driven from the coroutine below
        bannerView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        bannerView.stopAutoRefresh()
        // The job is kept so that destroy can cancel a load that has not started yet.
        loadJob = scope.launch {
            bannerView.loadAd()
        }
    }

    override fun onDestroy() {
        // Cancelling only stops the coroutine if it has not run; once loadAd has been called, the
        // view's destroy below ends the work.
        loadJob?.let {
            val message = "Banner ad was destroyed"
            it.cancel(message)
        }
        bannerView?.destroy()
        bannerView = null
    }

    class BannerAdListener(
        val adView: MaxAdView,
        val callback: UnifiedBannerCallback,
        val countryCode: String?,
        val segmentName: String?
    ) : BannerListenerBase(callback, countryCode, segmentName) {
        /**
         * Waterfall info and revenue go to the callback before onAdLoaded, and all three use the
         * same mapped impression data.
         */
        override fun onAdLoaded(ad: MaxAd) {
            val height = ad.size.height
            val impressionData = ImpressionDataMapper.mapImpressionData(ad, countryCode, segmentName)
            callback.onAdditionalInfoLoaded(ImpressionDataMapper.mapWaterfall(ad.waterfall))
            callback.onAdRevenueReceived(impressionData)
            callback.onAdLoaded(adView, height, impressionData)
        }
    }
}

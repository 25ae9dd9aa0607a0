/*
 * Loads and shows a Google Mobile Ads rewarded ad and reports each stage as an AdEvent. load
 * starts the platform load, and the callback stores the ad, then attaches the revenue and
 * full-screen callbacks on the UI thread and emits Fill. show plays the stored ad and turns earned
 * rewards into OnReward events, while destroy detaches both listeners. getToken switches the
 * object into bidding mode, which getAuctionParam then reports.
 */
package io.neun

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.bidon.sdk.adapter.AdAuctionParamSource
import org.bidon.sdk.adapter.AdAuctionParams
import org.bidon.sdk.adapter.AdEvent
import org.bidon.sdk.adapter.AdSource
import org.bidon.sdk.adapter.Mode
import org.bidon.sdk.adapter.impl.AdEventFlow
import org.bidon.sdk.adapter.impl.AdEventFlowImpl
import org.bidon.sdk.ads.rewarded.Reward
import org.bidon.sdk.auction.AdTypeParam
import org.bidon.sdk.config.BidonError
import org.bidon.sdk.logs.logging.impl.logInfo
import org.bidon.sdk.stats.StatisticsCollector
import org.bidon.sdk.stats.impl.StatisticsCollectorImpl

class GamRewardedAd(
    config: AdSdkConfig,
    private val requestFactory: AdRequestFactory = AdRequestFactory(config),
    private val callbackFactory: FullScreenCallbackFactory = FullScreenCallbackFactory(),
    private val queryInfoGenerator: QueryInfoGenerator = QueryInfoGenerator(config),
    private val auctionParamsProvider: AuctionParamsProvider = AuctionParamsProvider(),
) : AdSource.Rewarded<RewardedLoadParams>,
    Mode.Bidding,
    Mode.Network,
    AdEventFlow by (AdEventFlowImpl()),
    StatisticsCollector by (StatisticsCollectorImpl()) {

    /**
     * Set when a load succeeds and cleared by destroy or by the full-screen callback's clear
     * action; being non-null is exactly what isAdReadyToShow reports.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Becomes true once getToken runs and is never reset here, so every later auction param is
     * built in bidding mode.
     */
    private var isBiddingMode = false
    private var price: Double? = null

    override fun load(param: RewardedLoadParams) {
        logInfo(TAG, "Starting with $param")
        val request = requestFactory.createRequest(param)


        this.price = param.price



        val callback =
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(e: LoadAdError) {
                    logInfo(TAG, "onAdFailedToLoad: $e. $this")
                    // Every load error maps to NoFill, whatever its code.
                    emitEvent(AdEvent.LoadFailed((BidonError.NoFill(demandId))))
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    logInfo(TAG, "onAdLoaded. RewardedAd=$ad, $this")
                    // Stored before the UI-thread hop, so isAdReadyToShow can turn true slightly
                    // before Fill is emitted.
                    rewardedAd = ad
                    // Listener wiring and the Fill event run on the activity's UI thread.
                    param.activity.runOnUiThread {
                        ad.onPaidEventListener = OnPaidEventListener { value ->
                            this@GamRewardedAd.getAd()?.let {
                                emitEvent(
                                    AdEvent.PaidRevenue(
                                        it,
                                        AdValueConverter.convert(value)
                                    )
                                )
                            }
                        }
                        // The third lambda lets the callback drop the stored ad, after which
                        // isAdReadyToShow is false and show fails with AdNotReady.
                        ad.fullScreenContentCallback = callbackFactory.createCallback(
                            this@GamRewardedAd,
                            { getAd() },
                            { rewardedAd = null }
                        )
                        this@GamRewardedAd.getAd()?.let { emitEvent(AdEvent.Fill(it)) }
                    }
                }
            }

        // Primary and Secondary params load identically, and any other subtype throws
        // IllegalTriggerStateException instead of loading.
        if (param is RewardedLoadParams.Primary) {
            RewardedAd.load(
                param.activity,
                param.adUnitId,
                request,
                callback
            )
        } else if (param is RewardedLoadParams.Secondary) {
            RewardedAd.load(
                param.activity,
                param.adUnitId,
                request,
                callback
            )
        } else {
            throw IllegalTriggerStateException()
        }
    }

    override fun destroy() {
        logInfo(TAG, "destroy $this")
        // Listeners are detached before the reference is dropped, so the platform ad can no longer
        // call back into this object.
        rewardedAd?.onPaidEventListener = null
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
    }

    override suspend fun getToken(context: Context, adTypeParam: AdTypeParam): String? {
        isBiddingMode = true
        // Query info is generated for this source's own ad type; the passed adTypeParam is not
        // consulted.
        return queryInfoGenerator.generateQueryInfo(context, getDemandAd().adType)
    }

    override fun show(activity: Activity) {
        logInfo(TAG, "Starting show: $this")
        val ad = rewardedAd
        if (ad == null) {
            // Showing before a successful load, or after destroy, yields ShowFailed rather than an
            // exception.
            emitEvent(AdEvent.ShowFailed(BidonError.AdNotReady))
        } else {
            ad.show(activity) { item ->
                logInfo(TAG, "onUserEarnedReward $item: $this")
                // A reward is emitted only when getAd() yields a value, and it carries the
                // platform reward's type and amount.
                getAd()?.let {
                    emitEvent(
                        AdEvent.OnReward(
                            it,
                            Reward(
                                item.type,
                                item.amount
                            )
                        )
                    )
                }
            }
        }
    }

    override fun isAdReadyToShow(): Boolean = rewardedAd != null

    override fun getAuctionParam(source: AdAuctionParamSource): Result<AdAuctionParams> {
        return auctionParamsProvider.createParam(
            source,
            getDemandAd().adType,
            isBiddingMode
        )
    }

    companion object {
        private const val TAG: String = "GamRewarded"
    }
}

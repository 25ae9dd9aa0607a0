/*
 * Adapts a bidding interstitial placement to the AdSource.Interstitial contract and turns the
 * placement's callbacks into AdEvent emissions. getToken supplies the bidding token.
 * getAuctionParam builds a VungleBidRequest from the auction JSON and the price floor, and load
 * creates a PlacementAd, attaches a listener and loads it with the bid payload. The loaded
 * PlacementAd is the only mutable state: isAdReadyToShow and show read it and destroy clears it,
 * so load must come before show. Event emission and statistics are delegated to AdEventFlowImpl
 * and StatisticsCollectorImpl.
 */
package io.neun

import android.app.Activity
import android.content.Context
import com.vungle.ads.VungleAds
import com.vungle.ads.b
import org.bidon.sdk.adapter.AdAuctionParamSource
import org.bidon.sdk.adapter.AdEvent
import org.bidon.sdk.adapter.AdSource
import org.bidon.sdk.adapter.Mode
import org.bidon.sdk.adapter.impl.AdEventFlow
import org.bidon.sdk.adapter.impl.AdEventFlowImpl
import org.bidon.sdk.auction.AdTypeParam
import org.bidon.sdk.config.BidonError
import org.bidon.sdk.logs.analytic.AdValue
import org.bidon.sdk.logs.analytic.Precision
import org.bidon.sdk.logs.logging.impl.logError
import org.bidon.sdk.logs.logging.impl.logInfo
import org.bidon.sdk.stats.StatisticsCollector
import org.bidon.sdk.stats.impl.StatisticsCollectorImpl

class VungleInterstitialAd : AdSource.Interstitial<VungleBidRequest>,
    Mode.Bidding, AdEventFlow by AdEventFlowImpl(), StatisticsCollector by StatisticsCollectorImpl() {

    /**
     * Set by load and cleared by destroy; while it is null, show emits AdNotReady instead of
     * playing.
     */
    private var vungleAd: PlacementAd? = null

    override suspend fun getToken(context: Context, adTypeParam: AdTypeParam): String {
        return VungleAds.getBiddingToken(context)
    }

    /**
     * Reads placement_id and payload from the auction JSON and throws IllegalArgumentException
     * when the JSON is null; the price floor becomes the bid price that is later used for revenue.
     */
    override fun getAuctionParam(source: AdAuctionParamSource) = source.invoke {
        VungleBidRequest(
            activity = source.activity,
            price = pricefloor,
            placementId = json?.getString("placement_id")
                ?: throw IllegalArgumentException("Bid price is required for Bigo Ads"),
            payload = json?.getString("payload")
                ?: throw IllegalArgumentException("Payload is required for Bigo Ads")
        )
    }

    override fun isAdReadyToShow(): Boolean {
        // True only when an ad exists and canPlayAd reports true; a null ad gives false.
        return vungleAd?.canPlayAd() == true
    }

    override fun destroy() {
        // Detaching the listener before dropping the reference keeps callbacks from an ad still in
        // flight from emitting events after destroy.
        vungleAd?.adListener = null
        vungleAd = null
    }

    override fun load(paramData: VungleBidRequest) {
        vungleAd = PlacementAd(paramData.activity, paramData.placementId, AdSizeSpec()).also {
            it.adListener = object : VungleAdListener {
                override fun onAdLoaded(baseAd: b) {
                    // If no ad is available at load time, the load is reported as LoadFailed with
                    // AdNotReady, not as Fill.
                    getAd()?.let {
                        emitEvent(AdEvent.Fill(it))
                    } ?: run {
                        emitEvent(AdEvent.LoadFailed(BidonError.AdNotReady))
                    }
                }

                override fun onAdStart(baseAd: b) {
                    logInfo(TAG, "onAdStart: $this")
                    // Here and in the end and click callbacks, the event is skipped without a
                    // trace when getAd returns null.
                    getAd()?.let { ad ->
                        emitEvent(AdEvent.Shown(ad))
                    } ?: return
                }

                override fun onAdImpression(baseAd: b) {
                    logInfo(TAG, "onAdViewed: $this")
                    val ad = getAd() ?: return
                    // The price is read as a price per thousand impressions, so a price of 2.5
                    // gives 0.0025 USD of revenue for this impression.
                    val revenue = paramData.price / 1000.0
                    emitEvent(
                        AdEvent.PaidRevenue(
                            ad = ad,
                            adValue = AdValue(
                                adRevenue = revenue,
                                currency = "USD",
                                precision = Precision.Precise
                            )
                        )
                    )
                }

                // ignored
                override fun onAdLeftApplication(baseAd: b) = Unit

                override fun onAdEnd(baseAd: b) {
                    logInfo(TAG, "onAdEnd: $this")
                    getAd()?.let { ad ->
                        emitEvent(AdEvent.Closed(ad))
                    } ?: return
                }

                // Every load failure is reported as NoFill for this demand, whatever adError
                // holds.
                override fun onAdFailedToLoad(baseAd: b, adError: VungleError) {
                    logError(TAG, "onError placementId=${baseAd.placementId}. $this", null)
                    emitEvent(
                        AdEvent.LoadFailed(
                            cause = BidonError.NoFill(demandId)
                        )
                    )
                }

                override fun onAdClicked(baseAd: b) {
                    logInfo(TAG, "onAdClick: $this")
                    getAd()?.let { ad ->
                        emitEvent(AdEvent.Clicked(ad))
                    } ?: return
                }

                override fun onAdFailedToPlay(baseAd: b, adError: VungleError) {
                    logError(TAG, "onAdError: $this", adError)
                    // Unlike load failures, play failures keep the SDK error, wrapped through
                    // ErrorWrapper.
                    emitEvent(AdEvent.ShowFailed(ErrorWrapper.wrap(adError)))
                }
            }
            // The listener is attached before load is called, so no load callback can arrive
            // before it is in place.
            it.load(paramData.payload)
        }
    }

    override fun show(activity: Activity) {
        // When no ad is ready, ShowFailed with AdNotReady is emitted instead of playing.
        if (isAdReadyToShow()) {
            vungleAd?.let { ad ->
                ad.play()
            }
        } else {
            emitEvent(AdEvent.ShowFailed(BidonError.AdNotReady))
        }
    }

    private companion object {
        private const val TAG = "VungleInterstitialImpl"
    }
}

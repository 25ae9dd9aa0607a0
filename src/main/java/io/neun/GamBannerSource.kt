package io.neun

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.bidon.sdk.adapter.AdAuctionParamSource
import org.bidon.sdk.adapter.AdAuctionParams
import org.bidon.sdk.adapter.AdEvent
import org.bidon.sdk.adapter.AdSource
import org.bidon.sdk.adapter.AdViewHolder
import org.bidon.sdk.adapter.Mode
import org.bidon.sdk.adapter.impl.AdEventFlow
import org.bidon.sdk.adapter.impl.AdEventFlowImpl
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.auction.AdTypeParam
import org.bidon.sdk.config.BidonError
import org.bidon.sdk.logs.logging.impl.logInfo
import org.bidon.sdk.stats.StatisticsCollector
import org.bidon.sdk.stats.impl.StatisticsCollectorImpl

/**
 * Google Ad Manager Banner AdSource for bidding and network modes.
 *
 * The adUnitId is taken from [BannerAuctionParams.GamBannerAuctionParams]
 * or from [BannerAuctionParams.LineItemBannerAuctionParams].
 */
internal class GamBannerSource(
    adapterContext: AdapterContext,
    private val loader: AdRequestFactory = AdRequestFactory(adapterContext),
    private val tokenProvider: QueryInfoGenerator = QueryInfoGenerator(adapterContext),
    private val auctionParamProvider: AuctionParamProvider = AuctionParamProvider()
) : AdSource.Banner<BannerAuctionParams>,
    Mode.Bidding,
    Mode.Network,
    AdEventFlow by AdEventFlowImpl(),
    StatisticsCollector by StatisticsCollectorImpl() {
    /**
     * Set on the UI thread inside load and cleared by destroy; getAdView returns null until both
     * adView and adSize are set.
     */
    private var adView: AdManagerAdView? = null
    override var isAdReadyToShow: Boolean = false
    private var price: Double? = null
    private var adSize: AdSize? = null
    private var bannerFormat: BannerFormat? = null
    /**
     * Set once getToken runs and passed to the auction param provider, so building params can tell
     * whether a bidding token was requested.
     */
    private var tokenRequested = false

    @SuppressLint("MissingPermission")
    override fun load(params: BannerAuctionParams) {
        logInfo("GamBanner", "Starting with $params")
        // Price, size and format are stored before the UI-thread hop, so they are readable even
        // before the view exists.
        price = params.price
        adSize = params.adSize
        bannerFormat = params.bannerFormat
        // The view is created and configured on the main thread; load returns before this block
        // runs.
        params.activity.runOnUiThread {
            val adRequest = loader.createRequestFor(params)
            // Built with the application context, so the view does not keep a reference to the
            // activity through its context.
            val adView = AdManagerAdView(params.activity.applicationContext).also {
                this@GamBannerSource.adView = it
            }
            val defaultAdListener = GamBannerListener(this)
            // Both subtypes carry their own adUnitId; any other subtype throws here, on the UI
            // thread.
            val adUnitId: String = when (params) {
                is BannerAuctionParams.GamBannerAuctionParams -> {
                    params.adUnitId
                }

                is BannerAuctionParams.LineItemBannerAuctionParams -> {
                    params.adUnitId
                }

                else -> throw NoWhenBranchMatchedException()
            }
            adView.setAdSize(params.adSize)
            adView.setAdUnitId(adUnitId)
            adView.adListener = defaultAdListener
            // Revenue is forwarded only while getAd returns an ad; destroy removes this listener
            // so no paid events arrive afterwards.
            adView.setOnPaidEventListener { adValue: AdValue ->
                getAd()?.let {
                    emitEvent(AdEvent.PaidRevenue(it, adValue = adValue.toAdValue()))
                }
            }
            adView.loadAd(adRequest)
        }
    }

    override fun destroy() {
        logInfo("GamBanner", "destroy $this")
        // After destroy, getAdView returns null because adView is cleared.
        adView?.setOnPaidEventListener(null)
        adView?.destroy()
        adView = null
    }

    override fun getAdView(): AdViewHolder? {
        return adView?.let { adView ->
            adSize?.let { adSize ->
                AdViewHolder(
                    adView,
                    adSize.width,
                    adSize.height
                )
            }
        }
    }

    override suspend fun getToken(context: Context, adTypeParam: AdTypeParam): String {
        // Set before generating, so a later getAuctionParam sees true even if generation throws.
        tokenRequested = true
        return tokenProvider.generateQueryInfo(context, getDemandAd().adType)
    }

    override fun getAuctionParam(source: AdAuctionParamSource): Result<AdAuctionParams> {
        return auctionParamProvider.getParams(
            source = source,
            adType = getDemandAd().adType,
            tokenRequested = tokenRequested
        )
    }

    private class GamBannerListener(private val adapter: GamBannerSource) : AdListener() {

        /**
         * Every load error is reported as NoFill, whatever its code.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            logInfo("GamBanner", "onAdFailedToLoad: $adError. $this")
            adapter.emitEvent(
                AdEvent.LoadFailed(
                    BidonError.NoFill(
                        adapter.demandId
                    )
                )
            )
        }

        override fun onAdImpression() {
            logInfo("GamBanner", "onAdImpression: $this")
        }

        override fun onAdLoaded() {
            logInfo("GamBanner", "onAdLoaded: $this")
            // Readiness is set before Fill is emitted, so handlers reacting to Fill see
            // isAdReadyToShow as true.
            adapter.isAdReadyToShow = true
            adapter.getAd()?.let {
                adapter.emitEvent(AdEvent.Fill(it))
            }
        }

        override fun onAdOpened() {
        }

        override fun onAdClicked() {
            logInfo("GamBanner", "onAdClicked: $this")
            adapter.getAd()?.let {
                adapter.emitEvent(
                    AdEvent.Clicked(it)
                )
            }
        }


        override fun onAdClosed() {
            logInfo("GamBanner", "onAdClosed: $this")
            adapter.getAd()?.let {
                adapter.emitEvent(
                    AdEvent.Closed(it)
                )
            }
        }
    }
}

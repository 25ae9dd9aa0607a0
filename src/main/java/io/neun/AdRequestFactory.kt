/*
 * Builds Google Ad Manager requests for auctions. A sealed parameter type picks one of two forms:
 * a request carrying the bid payload as its ad string, with regulation extras and an optional
 * request agent, or an empty default request.
 */
package io.neun

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.bidon.sdk.BidonSdk

class AdRequestFactory(val config: RequestAgentConfig?) {

    fun buildRequest(adMarkup: String): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        builder.setAdString(adMarkup)

        // The request agent is set only when both config and its requestAgent are non-null.
        config?.requestAgent?.let { userAgent ->
            builder.setRequestAgent(userAgent)
        }
        // The regulation from BidonSdk is turned into a bundle and attached as extras for the
        // AdMob adapter.
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, RegulationExtras.toBundle(BidonSdk.getRegulation()))
        return builder.build()
    }

    fun buildDefaultRequest(): AdManagerAdRequest = AdManagerAdRequest.Builder()
        .build()

    fun createRequestFor(params: BannerAuctionParams2): AdManagerAdRequest {
        // Both when expressions have no else branch, so every subtype of the sealed parameters
        // must be handled here. Gam params use their payload, while line-item params get the empty
        // request.
        return when (params) {
            is BannerAuctionParams2.GamBannerAuctionParams -> buildRequest(params.getPayload())
            is BannerAuctionParams2.LineItemBannerAuctionParams -> buildDefaultRequest()
        }
    }

    fun createAuctionRequest(params: AuctionParams): AdManagerAdRequest {
        return when (params) {
            is AuctionParams.GamAuctionParams -> buildRequest(params.getPayload())
            is AuctionParams.LineItemAuctionParams -> buildDefaultRequest()
        }
    }

}

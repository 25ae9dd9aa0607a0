/*
 * Bundles the activity, banner format and line item for one banner auction request, and reports
 * the line item's price floor as its price.
 */
package io.neun

import android.app.Activity
import org.bidon.sdk.adapter.AdAuctionParams
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.auction.models.LineItem

class ApplovinBannerAuctionParams(
    val activity: Activity,
    val bannerFormat: BannerFormat,
    override val lineItem: LineItem
) : AdAuctionParams {
    /**
     * Computed on each read rather than stored.
     */
    override val price: Double
        get() = lineItem.pricefloor

    override fun toString(): String =
        "ApplovinBannerAuctionParams(bannerFormat=$bannerFormat, lineItem=$lineItem)"
}

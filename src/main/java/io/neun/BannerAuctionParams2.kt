/*
 * Sealed set of banner auction parameters: each variant supplies activity, banner format, bid
 * floor and price, and the ad size is recomputed from the first three on every read. One variant
 * carries its own bid price, payload and an assignable line item, while the other takes its ad
 * unit and price from a required line item.
 */
package io.neun

import android.app.Activity
import com.google.android.gms.ads.AdSize
import org.bidon.sdk.adapter.AdAuctionParams
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.auction.models.LineItem

/**
 * BannerAuctionParams serves as a data holder for necessary Banner auction details.
 */
sealed interface BannerAuctionParams2 : AdAuctionParams {
    /**
     * Current activity.
     */
    val activity: Activity

    /**
     * Requested ad size.
     */
    val adSize: AdSize
        get() = resolveAdSize(bannerFormat, activity, bidFloor)

    /**
     * Banner format.
     */
    val bannerFormat: BannerFormat

    val bidFloor: Float

    class GamBannerAuctionParams(
        override val activity: Activity,
        override val bannerFormat: BannerFormat,
        override val bidFloor: Float,
        override val price: Double,
        val adUnitId: String,
        val payload: String,
    ) : BannerAuctionParams2 {

        /**
         * Starts null and, being a var, can be set after construction.
         */
        override var lineItem: LineItem? = null

        override fun toString(): String {
            // Only the first 20 characters of the payload are printed.
            return "GamBannerAuctionParams($adUnitId, bidPrice=$price, payload=${payload.take(20)})"
        }
    }

    class LineItemBannerAuctionParams(
        override val activity: Activity,
        override val bannerFormat: BannerFormat,
        override val bidFloor: Float,
        override val lineItem: LineItem,
    ) : BannerAuctionParams2 {

        /**
         * Throws IllegalArgumentException at construction when the line item has no ad unit id.
         */
        val adUnitId: String = requireNotNull(lineItem.adUnitId)

        /**
         * Read through on each access, so it always follows the line item's price floor.
         */
        override val price: Double
            get() = lineItem.pricefloor

        override fun toString(): String {
            return "GamBannerAuctionParams($lineItem)"
        }
    }
}

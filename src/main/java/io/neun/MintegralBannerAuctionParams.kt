/*
 * Carries one banner auction request's activity, format, bid price, payload, unit id and placement
 * id, together with a mutable line item that starts null and can be set later.
 */
package io.neun

import android.app.Activity
import org.bidon.sdk.adapter.AdAuctionParams
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.auction.models.LineItem

class MintegralBannerAuctionParams(
    val activity: Activity,
    val bannerFormat: BannerFormat,
    override val price: Double,
    val payload: String,
    val unitId: String,
    val placementId: String
) : AdAuctionParams {
    override var lineItem: LineItem? = null

    override fun toString(): String {
        return "MintegralBannerAuctionParam($bannerFormat, price=$price, adUnitId=$lineItem, placementId=$placementId, payload='$payload')"
    }
}

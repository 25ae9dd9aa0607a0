/*
 * Holds the inputs for one banner auction bid and maps the requested banner format to an AdSize.
 */
package io.neun

import android.app.Activity
import com.facebook.ads.AdSize
import org.bidon.sdk.adapter.AdAuctionParams
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.ads.banner.helper.DeviceInfo
import org.bidon.sdk.auction.models.LineItem

internal class BannerAuctionParams3(
    val activity: Activity,
    val bannerFormat: BannerFormat,
    placement: String,
    adUnitId: String,
    override val price: Double
) : AdAuctionParams {
    /**
     * Starts null; as a var from AdAuctionParams, it can be assigned after construction.
     */
    override var lineItem: LineItem? = null

    val placement: String = placement
    val adUnitId: String = adUnitId

    fun getAdSize(): AdSize {
        // This when is used as an expression with no else branch, so every BannerFormat entry must
        // have its own branch here.
        return when (bannerFormat) {
            BannerFormat.Banner -> AdSize.BANNER_320_50
            BannerFormat.LeaderBoard -> AdSize.BANNER_HEIGHT_90
            BannerFormat.MRec -> AdSize.RECTANGLE_HEIGHT_250
            // Adaptive has no size of its own: DeviceInfo.isTablet() picks the 90-height banner on
            // tablets and the 50-height one otherwise.
            BannerFormat.Adaptive -> {
                if (DeviceInfo.isTablet()) {
                    AdSize.BANNER_HEIGHT_90
                } else {
                    AdSize.BANNER_HEIGHT_50
                }
            }
        }
    }

}

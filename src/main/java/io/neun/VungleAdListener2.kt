/*
 * Redeclares these VungleAdListener callbacks as abstract members, so every implementation must
 * supply load, playback, impression, click and exit handlers.
 */
package io.neun

import com.vungle.ads.BaseAd

interface VungleAdListener2 : VungleAdListener {
    override fun onAdLoaded(baseAd: BaseAd)

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError)

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError)

    override fun onAdImpression(baseAd: BaseAd)

    override fun onAdClicked(baseAd: BaseAd)

    override fun onAdLeftApplication(baseAd: BaseAd)

    override fun onAdStart(baseAd: BaseAd)

    override fun onAdEnd(baseAd: BaseAd)
}

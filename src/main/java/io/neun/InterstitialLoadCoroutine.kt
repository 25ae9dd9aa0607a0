/*
 * Suspend wrapper that passes the interstitial ad and the request's ad units to
 * InterstitialShower.show.
 */
package io.neun

import com.applovin.mediation.ads.MaxInterstitialAd

class InterstitialLoadCoroutine(
    private val interstitialAd: MaxInterstitialAd,
    private val request: AppLovinAdUnitParams,
) {

    suspend fun run(){
        InterstitialShower.show(interstitialAd, request.adUnits)
    }
}

package org.solvolor.sclibrary.advertisement

/**
 * Interstitial timing: an interstitial waits its interval after the last one finished or after
 * a screen that stands for one, such as the onboarding premium offer.
 */
object AdvertisementAppodeal {

    private var lastInterstitialFinished = 0L

    fun setLastInterstitialFinished(time: Long) {
        lastInterstitialFinished = time
    }
}

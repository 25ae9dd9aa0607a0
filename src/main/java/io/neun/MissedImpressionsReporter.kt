/*
 * Each call sums impression events across banner, interstitial and rewarded ads, writes that one
 * total onto fresh mediation metadata and commits it.
 */
package io.neun

import android.content.Context
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.appodeal.ads.utils.EventsTracker
import com.unity3d.ads.metadata.MediationMetaData

/**
 * Report the current missed impression count to Unity mediation.
 */
internal class MissedImpressionsReporter(private val appContext: Context) {
    fun report() {
        val meta = MediationMetaData(appContext)
        meta.setMissedImpressionOrdinal(
            EventsTracker.get().getEventCount(
                EventsTracker.EventType.Impression,
                AdType.Banner,
                AdType.Interstitial,
                AdType.Rewarded
            )
        )
        meta.commit()
    }
}

/*
 * Records foreground time in seconds and a count of collected location signals as a generic event
 * tagged with the background-event subName.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

@Keep
data class BackgroundEvent(
    val foregroundTimeInSeconds: Long,
    val collectedLocationSignals: Long
) : BaseGenericEvent() {
    /**
     * Zero is accepted; a negative value in either field fails validation.
     */
    override fun isPayloadValid(): Boolean {
        return foregroundTimeInSeconds >= 0 && collectedLocationSignals >= 0
    }

    override fun subName(): String {
        return GenericEventSubName.BACKGROUND_EVENT.normalizedName
    }
    override fun convertToMap() = mutableMapOf<String, Any>().apply {
        // Both values are already Long, so toLong leaves them unchanged.
        put(FOREGROUND_TIME, foregroundTimeInSeconds.toLong())
        put(COLLECTED_LOCATION_SIGNALS, collectedLocationSignals.toLong())
    }

    companion object {
        const val FOREGROUND_TIME = "foregroundTimeInSeconds"
        const val COLLECTED_LOCATION_SIGNALS = "collectedLocationSignals"
    }


}

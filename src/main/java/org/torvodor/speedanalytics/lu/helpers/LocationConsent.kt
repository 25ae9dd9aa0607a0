package org.torvodor.speedanalytics.lu.helpers

import androidx.annotation.Keep

/**
 * Whether the app passed location-collection consent to the SDK.
 */
@Keep
enum class LocationConsent(private val normalizedName: String) {
    GRANTED("granted"),
    DENIED("denied");

    fun getNormalizedName() = normalizedName
}

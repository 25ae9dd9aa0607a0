package org.torvodor.speedanalytics.lu.helpers

import androidx.annotation.Keep

/**
 * How often locations may be collected, as the granted location permissions allow.
 */
@Keep
enum class CollectionFrequency(private val normalizedName: String) {
    DENIED("denied"),
    FOREGROUND("foreground"),
    BACKGROUND("background");

    fun getNormalizedName() = normalizedName
}

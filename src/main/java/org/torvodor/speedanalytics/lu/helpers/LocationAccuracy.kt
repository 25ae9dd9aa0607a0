package org.torvodor.speedanalytics.lu.helpers

import androidx.annotation.Keep

/**
 * Accuracy of the granted location permission: fine is FULL, coarse is REDUCED.
 */
@Keep
enum class LocationAccuracy(private val normalizedName: String) {
    FULL("full"),
    REDUCED("reduced"),
    UNKNOWN("unknown");

    fun getNormalizedName() = normalizedName
}

package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

/**
 * Intervals (ms) of one location provider type, as the config endpoint sends them.
 */
@Keep
data class AndroidLocationProviderConfig(
    val type: String,
    val interval: Long,
    val fastestInterval: Long,
    val maxWaitTime: Long,
    val intervalInTransit: Long,
    val fastestIntervalInTransit: Long
)

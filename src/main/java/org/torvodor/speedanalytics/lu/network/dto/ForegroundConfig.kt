package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

/**
 * Foreground location collection settings of the config endpoint.
 */
@Keep
data class ForegroundConfig(
    val enabled: Boolean,
    val maxAllowedSignalsPerDay: Int?,
    val maxAllowedSignalsPerSession: Int?
)

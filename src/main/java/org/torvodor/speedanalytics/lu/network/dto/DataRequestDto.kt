package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

/**
 * One batch of stored events sent to the data endpoint.
 */
@Keep
data class DataRequestDto(val token: String, val events: List<BaseEvent>)

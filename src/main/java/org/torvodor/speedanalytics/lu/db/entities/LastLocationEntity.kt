package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * An entity that represents a generic location
 */
@Keep
data class LastLocationEntity(
    val timestamp: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    var id: Long = 0
)

/*
 * Carries one collected location fix with its accuracies, timing, provider, and the battery and
 * version state when it was taken. The nullable fields may be absent from a fix.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * A row of location_items: one collected location with the device state at its time.
 */
@Keep
data class LocationEntity(
    val timestamp: Long,
    val timezone: String,
    val locallyReceivedTimestamp: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val course: Float,
    val courseAccuracy: Float?,
    val elapsedRealtimeNanos: Long,
    val elapsedRealtimeUncertaintyNanos: Double?,
    val provider: String,
    val providerExtras: String?,
    val accuracy: Float,
    val verticalAccuracy: Float?,
    val speed: Float,
    val speedAccuracy: Float?,
    val sessionId: String,
    val osVersion: String,
    val runningVersion: String,
    val appVersion: String,
    val charging: Boolean,
    val batteryPercentage: Int,
    val collectionMethod: List<String>,
    val providerUserId: String?
) {
    /**
     * Declared outside the constructor, so it is not part of equals, hashCode or toString, and
     * copy() resets it to 0.
     */
    var id: Long = 0
}

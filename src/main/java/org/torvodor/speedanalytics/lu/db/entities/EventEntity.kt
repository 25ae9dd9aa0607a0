/*
 * Holds one analytics event together with the device, permission, connection and version state at
 * the time it happened.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * A row of event_item: one event with the device, permission and version state at its time.
 */
@Keep
data class EventEntity(
    val timestamp: Long,
    val name: EventName,
    val timezone: String,
    val countryCode: String,
    val appStandbyBucket: Int,
    val exactAlarmSchedulePermissionGranted: Boolean,
    val highSamplingRateSensorsPermissionGranted: Boolean,
    val ignoreBatteryOptimization: Boolean,
    val isConnectedToWifi: Boolean,
    val isConnectedToPowerSource: Boolean,
    val currentCollectionFrequency: String,
    val currentCollectionAccuracy: String,
    val currentLocationConsent: String,
    val osVersion: Int,
    val runningVersion: String,
    val appVersion: String,
    val sessionId: String,
    val puid: String?,
    val eventEntityMetadata: EventEntityMetadata?
) {
    /**
     * Declared outside the constructor, so it takes no part in the generated equals and hashCode,
     * and copy() gives 0. Two events differing only in id therefore compare equal.
     */
    var id: Long = 0
}

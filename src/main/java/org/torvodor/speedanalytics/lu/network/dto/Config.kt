package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.db.entities.PowerConsumptionLevel

/*
* The data class represents the behavior of the SDK based on the parameters obtained by the config endpoint.
**/
@Keep
data class Config(
    val loginTtlSeconds: Long = 0L,
    val locationCollectionEnabled: Boolean = false,
    val minUploadIntervalInMinutes: Long = 240,
    val bauCountries: List<String>? = emptyList(),
    val systemLoggingVersions: List<String>? = emptyList(),
    val loginRequestTimeoutSeconds: Int = 15,
    val dataRequestTimeoutSeconds: Int = 60,
    val batterySampleTtlSeconds: Int = 60,
    val chargerSampleTtlSeconds: Int = 60,
    val androidCollectionMechanisms: List<AndroidLocationProviderConfig>? = listOf(
        AndroidLocationProviderConfig(
            PowerConsumptionLevel.NO_POWER.normalizedName,
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(10)
        ),
        AndroidLocationProviderConfig(
            PowerConsumptionLevel.LOW_POWER.normalizedName,
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(10)
        ),
        AndroidLocationProviderConfig(
            PowerConsumptionLevel.BALANCED.normalizedName,
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.MINUTES.toMillis(20),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(10)
        )
    ),
    val suspectedVisitThresholdMeters: Int = 10,
    val suspectedVisitThresholdSeconds: Int = 30,
    val HALCDurationSeconds: Int = 30,
    val HALCEnabled: Boolean = false,
    val HALCInterval: Int = 20,
    val HALCFastestInterval: Int = 10,
    val smallestDisplacement: Int = 5,
    val maxHALC: Int = 5,
    val HALCTimeframeInMinutes: Int = 20,
    var deleteLocationsOlderThanInHours: Int = 72,
    var deleteEventsOlderThanInHours: Int = 72,
    var maxEventsRowsPerBatch: Int = 1000,
    var maxLocationsRowsPerBatch: Int = 1000,
    var HALCIntervalToleranceForStoringInPercentages: Int = 100,
    var intervalToleranceForStoringInPercentages: Int = 300,
    var accuracyThresholdMeters: Int = 200,
    var HALCNumOfRowsOnTempDb: Int = 20,
    var maxValidTimeBetweenLocationsMinutes: Int = 15,
    var HALCForceOneHighPowerLocation: Boolean = true,
    var forceHighPowerIntervalsList: List<Int>? = listOf(30, 60),
    var useWifiForVisits: Boolean = true,
    var useGeofenceForVisits: Boolean = true,
    var telemetryCollectionIntervalSeconds: Long = 0L,
    var initSemaphoreTimeoutInSeconds: Int = 4,
    var networkReportingEnabled: Boolean = false,
    var runningCodeTimeoutInSeconds: Int = 0,
    val foregroundConfig: ForegroundConfig? = ForegroundConfig(false, null, null),
    var useBroadcastReceiverForWifi: Boolean = false
)

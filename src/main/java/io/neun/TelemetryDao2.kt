/*
 * Declares twelve mutable Int counters and a Long startTime with no storage or logic of its own,
 * so how the values persist and reset depends on the implementing class.
 */
package io.neun

/**
 * The counters that a telemetry event reports, since startTime.
 */
interface TelemetryDao2 {
    var halcs: Int
    var wifiWorkerWakeUps: Int
    var loginWorkerWakeUps: Int
    var stopHalcWorkerWakeUps: Int
    var dataUploadWorkerWakeUps: Int
    var oneTimeLocationWorkerWakeUps: Int
    var lowMemoryIncidents: Int
    var deletedLocations: Int
    var deletedEvents: Int
    var receivedLocations: Int
    var failedDataAttempts: Int
    var failedLoginAttempts: Int
    var startTime: Long
}

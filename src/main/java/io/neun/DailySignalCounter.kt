/*
 * Declares read-write properties and leaves their storage to implementers. Intervals are in
 * seconds and retention is in hours. The per-day and per-session caps sit beside today's running
 * count.
 */
package io.neun

/**
 * Settings and daily count of foreground location collection.
 */
interface DailySignalCounter {
    var enabled: Boolean
    var minIntervalInSeconds: Int
    var maxIntervalInSeconds: Int
    var intervalIncreaseSeconds: Int
    var intervalIncreaseExponent: Double
    var maxAllowedSignalsPerDay: Int
    var maxAllowedSignalsPerSession: Int
    var deleteOlderEventsThanInHours: Int
    var deleteOlderLocationsThanInHours: Int
    var currentSignalsCollectedToday: Int
    var startCollectionTime: Long
}

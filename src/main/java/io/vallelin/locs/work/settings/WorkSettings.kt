package io.vallelin.locs.work.settings

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * How often initialization may run, and the interval of the periodic work and of the alarm.
 */
data class WorkSettings(
    @SerializedName("initFrequencyMillis") val initFrequencyMillis: Long = TimeUnit.HOURS.toMillis(1),
    @SerializedName("periodicIntervalMillis") val periodicIntervalMillis: Long = TimeUnit.HOURS.toMillis(1),
    @SerializedName("alarmIntervalMillis") val alarmIntervalMillis: Long = TimeUnit.HOURS.toMillis(3)
)

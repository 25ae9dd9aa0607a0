/*
 * Scheduling options with defaults: no delay, period or spacing, repeatCount -1, manual execution
 * off, consent required, and type "ROLLING_WINDOW".
 */
package io.neun

data class ScheduleConfig(val initialDelayInMillis: Long = 0,
                          val repeatPeriodInMillis: Long = 0,
                          val repeatCount: Int = -1,
                          val manualExecution: Boolean = false,
                          val consentRequired : Boolean = true,
                          val scheduleType : String = "ROLLING_WINDOW",
                          val spacingDelayInMillis: Long = 0)

/*
 * Base class for loading one type of config. It decides whether the stored config needs refreshing
 * and declares updating from JSON or by fetching, saving the update time, and reporting a
 * not-modified result or an error to a listener.
 */
package com.raltatia.sdk.domain.task

import com.raltatia.ConfigRepository
import com.raltatia.DateTimeRepository
import com.raltatia.RequestResult

abstract class ConfigInitialiser(
    private val configRepository: ConfigRepository,
    private val dateTimeRepository: DateTimeRepository
) {

    companion object {
        private const val ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000L
    }

    abstract val configType: String

    abstract var onConfigUpdatedListener: OnConfigUpdatedListener?

    abstract val isConfigStoredAndValid: Boolean

    val shouldInitialiseConfig: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            val delta = currentTime - configRepository.lastUpdateTime(configType)
            // Example: valid stored config last updated 23 hours ago gives a delta below
            // 86,400,000 ms, so the result is false. Missing or invalid config gives true whatever
            // its age.
            return !isConfigStoredAndValid || delta >= ONE_DAY_IN_MILLIS
        }

    abstract fun updateConfig(configJson: String, forceConfigUpdate: Boolean = false, scheduleTasks: Boolean = true)

    abstract fun updateConfig(scheduleTasks: Boolean = true)

    abstract fun updateLastConfigTime()

    interface OnConfigUpdatedListener {
        fun onConfigNotModified()

        fun onConfigUpdateError(requestResult: RequestResult)
    }

}

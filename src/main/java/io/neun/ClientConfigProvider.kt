/*
 * Spreads one login-answer config over several settings stores that share the same
 * StorageAccessor: login, timeouts, bau countries, foreground collection, and two plain
 * preferences. Each store is created fresh on every call. Values are written as they arrive, apart
 * from the guarded ones below.
 */
package io.neun

import org.torvodor.speedanalytics.lu.network.dto.Config

/**
 * Keeps the config that the login answer carries in the settings the SDK reads.
 */
class ClientConfigProvider(private val storage: StorageAccessor) {

    fun save(config: Config) {
        // A TTL of zero or less leaves the stored expiration unchanged.
        if (config.loginTtlSeconds > 0) AndroidLoginDao(storage).loginDataExpirationSeconds = config.loginTtlSeconds
        AndroidTimeoutsDao(storage).apply {
            loginTimeoutInSeconds = config.loginRequestTimeoutSeconds
            dataTimeoutInSeconds = config.dataRequestTimeoutSeconds
            initSemaphoreTimeoutInSeconds = config.initSemaphoreTimeoutInSeconds
            runningCodeSemaphoreTimeoutInSeconds = config.runningCodeTimeoutInSeconds
        }
        // A null or empty list keeps the previous countries, so an empty answer does not clear
        // them.
        config.bauCountries?.takeIf { it.isNotEmpty() }?.let { BauCountriesDao2(storage).countries = it }
        config.foregroundConfig?.let { foreground ->
            ForegroundConfigDao(storage).apply {
                enabled = foreground.enabled
                // Missing limits keep their stored values, while enabled is written whenever a
                // foreground block is present.
                foreground.maxAllowedSignalsPerDay?.let { maxAllowedSignalsPerDay = it }
                foreground.maxAllowedSignalsPerSession?.let { maxAllowedSignalsPerSession = it }
            }
        }
        // UploadSettings reads the batch size back from these same preferences under the same key.
        storage.preferences().edit()
            .putInt("max_events_rows_per_batch", config.maxEventsRowsPerBatch)
            .putBoolean("network_reporting_enabled", config.networkReportingEnabled)
            .apply()
    }
}

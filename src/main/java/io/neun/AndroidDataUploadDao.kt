package io.neun

/**
 * Whether requests to the SDK back end are recorded as network events (config networkReportingEnabled).
 */
class AndroidDataUploadDao(private val storage: StorageAccessor) {
    fun isEnabled() = storage.preferences().getBoolean("network_reporting_enabled", false)
}

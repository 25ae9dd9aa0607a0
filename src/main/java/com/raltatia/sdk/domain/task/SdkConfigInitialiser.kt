/*
 * Keeps the stored SDK config current. The one-argument updateConfig downloads the config with the
 * stored client credentials. The three-argument one saves a body, stamps the update time, reloads
 * the enabled flag and can schedule the configured tasks. Results reach onConfigUpdatedListener
 * when one is set.
 */
package com.raltatia.sdk.domain.task

import com.raltatia.ConfigRepository
import com.raltatia.DateTimeRepository
import com.raltatia.RequestResult
import com.raltatia.ServiceLocator
import com.raltatia.sdk.domain.network.Downloader

/**
 * Fetches the SDK config from "<apiUrl>/config" as the client, sending the stored config's time so
 * the back end can answer 304 when nothing changed.
 */
class SdkConfigInitialiser(
    private val serviceLocator: ServiceLocator,
    private val configRepository: ConfigRepository,
    private val dateTimeRepository: DateTimeRepository,
    private val downloader: Downloader
) : ConfigInitialiser(configRepository, dateTimeRepository) {

    override val configType = "sdk"

    override var onConfigUpdatedListener: OnConfigUpdatedListener? = null

    override val isConfigStoredAndValid: Boolean
        get() = configRepository.hasConfig()

    override fun updateConfig(configJson: String, forceConfigUpdate: Boolean, scheduleTasks: Boolean) {
        configRepository.saveConfig(configJson)
        updateLastConfigTime()
        // Re-reads the stored enabled flag so that SdkState's cached copy matches what is stored
        // after the save.
        serviceLocator.sdkState().refreshState()
        // Scheduling reads the config just saved, through the same configRepository.
        if (scheduleTasks) serviceLocator.taskScheduler().initialise()
    }

    /**
     * Synchronized because each call replaces the shared downloader's listener and then reads the
     * result that listener captured, so overlapping calls could otherwise read each other's
     * result.
     */
    @Synchronized
    override fun updateConfig(scheduleTasks: Boolean) {
        val apiConfig = serviceLocator.apiConfigRepository().getApiConfig()
        if (apiConfig == null) {
            onConfigUpdatedListener?.onConfigUpdateError(RequestResult(0, "no API url"))
            return
        }
        // HttpDownloader calls the listener before download returns, so downloadResult is set by
        // the time it is read. If it were still null, the update would count as code 0.
        var downloadResult: RequestResult? = null
        downloader.setOnDownloadProgressListener(object : Downloader.OnDownloadProgressListener {
            override fun onDownloadProgress(totalBytesDownloaded: Int, maxDownloadSize: Int) {}

            override fun onDownloadResult(result: RequestResult) {
                downloadResult = result
            }
        })
        val headers = mapOf(
            "X-Client-Id" to apiConfig.clientId,
            "X-Client-Secret" to apiConfig.clientSecret,
            "X-Config-Time" to configRepository.lastUpdateTime(configType).toString()
        )
        downloader.download("${apiConfig.apiUrl}/config", headers, 3)
        val requestResult = downloadResult ?: RequestResult(0)
        when {
            // A 304 keeps the stored config and only moves its time forward, so the next request
            // sends the newer time.
            requestResult.code == 304 -> {
                updateLastConfigTime()
                onConfigUpdatedListener?.onConfigNotModified()
            }
            requestResult.isSuccessful -> updateConfig(requestResult.body, false, scheduleTasks)
            else -> {
                // Covers code 0 from a failed connection as well as error statuses. The stored
                // config is left as it was.
                serviceLocator.errorReporter().reportError("Config update failed: ${requestResult.code}")
                onConfigUpdatedListener?.onConfigUpdateError(requestResult)
            }
        }
    }

    override fun updateLastConfigTime() =
        configRepository.setLastUpdateTime(configType, dateTimeRepository.currentTimeMillis())
}

/*
 * Copies a SpeedTestSettings into a new SpeedTestConfig, using helper methods for the download,
 * upload and latency fields and then setting the report fields and the test type. Any exception
 * during mapping is logged and reported, and a fresh default SpeedTestConfig is returned, so a
 * partly filled config is never handed back.
 */
package io.neun

import java.util.Locale

class SpeedTestConfigMapper(val logger: ErrorReporter) {

    fun map(config: SpeedTestSettings): SpeedTestConfig = try {
        SpeedTestConfig().apply {
            // mapNetworkFields fills the upload settings and mapLimits fills the latency settings
            // and per-network thresholds; each helper writes separate fields, so their order does
            // not change the result.
            mapBasicFields(config, this)
            mapNetworkFields(config, this)
            mapLimits(config, this)
            reportEnabled = config.reportEnabled
            reportEndpoint = config.reportEndpoint
            reportTimeoutMs = config.reportTimeoutMs
            reportRetryCount = config.reportRetryCount
            // Uppercasing with Locale.US keeps locale rules out of the conversion, e.g. "upload"
            // becomes "UPLOAD" before valueOf. A name with no matching constant throws
            // IllegalArgumentException, which the catch turns into the default config.
            testType = SpeedTestType.valueOf(config.settings.testTypeName.uppercase(Locale.US))
        }
    } catch (e: Exception) {
        DebugLog.log("SpeedTestConfigMapper", e)
        logger.report("SpeedTestConfigMapper: Cannot mapTo speedTestConfig object", e)
        SpeedTestConfig()
    }

    /**
     * A null server list stays null rather than becoming an empty list.
     */
    fun mapServers(servers: List<ServerEntry>?): List<SpeedTestServer>? = servers?.map {
        SpeedTestServer(it.name, it.url)
    }

    fun mapBasicFields(
        config: SpeedTestSettings,
        result: SpeedTestConfig
    ) {
        result.downloadDurationMs = config.downloadDurationMs
        result.downloadServers = mapServers(config.settings.downloadServers)
        result.downloadThreadCount = config.downloadThreadCount
        result.downloadTimeoutMs = config.downloadTimeoutMs
        result.downloadWarmupMs = config.downloadWarmupMs
        result.downloadSampleIntervalMs = config.downloadSampleIntervalMs
        result.downloadUrl = config.downloadUrl
    }

    fun mapLimits(
        config: SpeedTestSettings,
        result: SpeedTestConfig
    ) {
        result.latencyServers = mapServers(config.settings.latencyServers)
        result.latencyPingCount = config.latencyPingCount
        result.latencyTimeoutMs = config.latencyTimeoutMs
        result.latencyIntervalMs = config.latencyIntervalMs
        result.latencyUrl = config.latencyUrl
        val settings = config.settings
        // Thresholds per mobile network type
        result.defaultNetworkThreshold = NetworkThresholds.forNetworkType(0, settings)
        result.gprsThreshold = NetworkThresholds.forNetworkType(1, settings)
        result.edgeThreshold = NetworkThresholds.forNetworkType(2, settings)
        result.umtsThreshold = NetworkThresholds.forNetworkType(3, settings)
        result.hsdpaThreshold = NetworkThresholds.forNetworkType(8, settings)
        result.lteThreshold = NetworkThresholds.forNetworkType(13, settings)
    }

    fun mapNetworkFields(
        config: SpeedTestSettings,
        result: SpeedTestConfig
    ) {
        result.uploadDurationMs = config.uploadDurationMs
        result.uploadServers = mapServers(config.settings.uploadServers)
        result.uploadThreadCount = config.uploadThreadCount
        result.uploadTimeoutMs = config.uploadTimeoutMs
        result.uploadPayloadBytes = config.uploadPayloadBytes
        result.uploadUrl = config.uploadUrl
        result.uploadEnabled = config.uploadEnabled
    }
}

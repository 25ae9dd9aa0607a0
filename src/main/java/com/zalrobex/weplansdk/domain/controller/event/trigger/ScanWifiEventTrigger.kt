/*
 * Watches profiled location events and asks the wifi scan detector to refresh when a location's
 * accuracy value is above the configured maximum and the last scan is older than the ban window.
 * The detectors and repositories come from the context on first use, so building the trigger does
 * no lookups. enable adds the location listener and disable removes it. Errors in enable, disable
 * and trigger are sent to StatsController instead of being thrown. Both limits are read from
 * repository settings on every check, so changed settings apply to the next event.
 */
package com.zalrobex.weplansdk.domain.controller.event.trigger

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.location.ProfiledLocation
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.stats.StatsController

class ScanWifiEventTrigger(context: Context) : EventTrigger {

    private val locationProfiledDetectorLazy = lazy { context.getEventDetectorProvider().profiledLocationEventDetector }
    private val scanWifiDetectorLazy = lazy { context.getEventDetectorProvider().scanWifiEventDetector }
    private val locationGroupRepositoryLazy = lazy { context.getRepositoryInjector().getLocationGroupRepository() }
    private val scanWifiRepositoryLazy = lazy { context.getRepositoryInjector().getScanWifiSnapshotRepository() }

    private val listener = object : EventListener<ProfiledLocation> {
        override fun getName(): String? {
            return super.getName()
        }

        override fun onNewEvent(event: ProfiledLocation) {
            // The accuracy test runs first, so canRequestWifiScan is consulted only for bad fixes.
            // For example, accuracy 80 with maxAccuracy 50 is bad and may trigger, while accuracy
            // 30 is logged as not triggering. The log message evaluates both checks again.
            if (isAccuracyBad(event) && canRequestWifiScan()) trigger() else
                Logger.Log.info("Not triggering wifiScan: badAccuracy: ${isAccuracyBad(event)}, canRequestWifiScan: ${canRequestWifiScan()}")
        }

        override fun onError(error: EventError) {
        }

    }

    override fun enable() {
        try {
            Logger.Log.info("Enabling ScanWifi Trigger")
            locationProfiledEventDetector.addListener(listener)
        } catch (e: Exception) {
            StatsController.log("Error enabling ScanWifiEventTrigger", e)
        }
    }

    override fun disable() {
        try {
            Logger.Log.info("Disabling ScanWifi Trigger")
            locationProfiledEventDetector.removeListener(listener)
        } catch (e: Exception) {
            StatsController.log("Error disabling ScanWifiEventTrigger", e)
        }
    }

    private fun isAccuracyBad(location: ProfiledLocation): Boolean {
        return location.weplanLocation.accuracy > maxAccuracy
    }

    private fun canRequestWifiScan(): Boolean {
        val latestScanWifiEvent = scanWifiEventDetector.getLatestStatus()
        // No recorded scan means a scan is allowed. Otherwise the elapsed time must be strictly
        // greater than the ban: with a ban of 60000 ms, an elapsed time of exactly 60000 ms still
        // blocks the scan.
        return latestScanWifiEvent == null || latestScanWifiEvent.elapsedTimeInMillis > wifiScanBanTimeInMillis
    }

    private val wifiScanBanTimeInMillis: Long
        get() = scanWifiRepository.getSettings().forceScanWifiBanTimeInMillis

    private val maxAccuracy: Int
        get() = locationGroupRepository.getSettings().maxAccuracy

    override fun trigger() {
        try {
            Logger.Log.info("Triggering wifiScan")
            // The persisted entry is tagged "WifiScan" with the current formatted time and is
            // written before the refresh, so it is kept even if refresh throws.
            LoggerPersist.Log.info("Triggering wifiScan").saveToDatabase("WifiScan", WeplanDateUtils.formatDateTime(
                WeplanDateUtils.now()
            ))
            scanWifiEventDetector.refresh()
        } catch (e: Exception) {
            StatsController.log("Error triggering ScanWifiEventTrigger", e)
        }
    }

    /**
     * These delegates resolve their lazies on first access, which is the first enable, disable or
     * event.
     */
    private val locationProfiledEventDetector by locationProfiledDetectorLazy
    private val scanWifiEventDetector by scanWifiDetectorLazy
    private val locationGroupRepository by locationGroupRepositoryLazy
    private val scanWifiRepository by scanWifiRepositoryLazy
}

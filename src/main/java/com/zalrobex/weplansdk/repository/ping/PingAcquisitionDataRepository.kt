/*
 * Runs ping measurements through an acquisition data source and throttles them. Only one ping runs
 * at a time, and a new one starts only after a ban period measured from the last successful ping.
 * Settings are cached in memory: they are loaded on first request, and updates are written back
 * asynchronously. The starting last-ping time comes from the newest stored ping, or is set one ban
 * period in the past so the first call may proceed.
 */
package com.zalrobex.weplansdk.repository.ping

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.repository.ping.datasource.PingAcquisitionDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingSettingsDataSource

import com.zalrobex.utils.async.doAsync

internal class PingAcquisitionDataRepository(
    private val acquisitionDataSource: PingAcquisitionDataSource<PingInfo>,
    private val settingsDataSource: PingSettingsDataSource<PingAcquisitionSettingsRepository.Settings>,
    pingDataSource: PingDataSource<NetworkPingInfoSerializable>) : PingAcquisitionRepository {

    private var settings: PingAcquisitionSettingsRepository.Settings? = null
    private var pingInProgress = false
    /**
     * This is declared after settings, so the getSettings() call here can load and cache them. For
     * example, with banTimeInMinutes 10 and no stored ping, the value is now minus 10 minutes, so
     * the ban has already elapsed.
     */
    private var lastPingDate: WeplanDate = pingDataSource.getLast()?.dateStart
        ?: WeplanDateUtils.now().minusMinutes(getSettings().banTimeInMinutes)

    @Synchronized
    override fun getSettings(): PingAcquisitionSettingsRepository.Settings {
        if (settings == null) {
            settings = settingsDataSource.get()
        }

        // When the data source returns null, the interface default is returned but not cached, so
        // the source is queried again on the next call.
        return settings ?: super.getSettings()
    }

    override fun updateSettings(settings: PingAcquisitionSettingsRepository.Settings) {
        // The in-memory cache changes at once, while the persisted copy is written in the
        // background.
        this.settings = settings
        doAsync {
            settingsDataSource.update(settings)
        }
    }

    override fun get(settings: PingAcquisitionSettingsRepository.Settings): PingInfo? {
        val pingUrl = settings.getRandomUrl()
        val count = settings.count
        val intervalInSeconds = settings.intervalInSeconds

        // Claims the in-progress flag under the lock, so a concurrent caller gets false and
        // returns null instead of waiting.
        val startPing = synchronized(this) {
            if (pingInProgress.not()) {
                pingInProgress = true
                true
            } else {
                false
            }
        }
        val pingResult = if (startPing) {
            val result = if (isBanTimeElapsed()) {
                acquisitionDataSource.get(pingUrl, count, intervalInSeconds)
            } else {
                Logger.tag("Ping").info("Ping banned")
                null
            }

            // Only a non-null result moves the ban window, so a failed ping can be retried
            // immediately.
            result?.let { lastPingDate = WeplanDateUtils.now() }

            synchronized(this) { pingInProgress = false }

            result
        } else {
            Logger.tag("Ping").info("Ping skipped due to ping already in progress")
            null
        }

        return pingResult
    }

    private fun isBanTimeElapsed(): Boolean {
        // The ban length comes from the cached settings, not from the settings passed to get().
        return lastPingDate.plusMinutes(getSettings().banTimeInMinutes).isBeforeNow()
    }
}

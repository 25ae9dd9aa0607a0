/*
 * Serves global throughput KPI data: snapshots go to the throughput data source, per-network
 * profile settings are read from and written to a settings data source, and a boolean preference
 * records whether profile settings should be updated remotely. Profile settings are kept in memory
 * after the first read and are dropped whenever they are updated or invalidated.
 */
package com.zalrobex.weplansdk.repository.throughput

import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.GlobalThroughputKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ProfileThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.throughput.datasource.ProfileThroughputSettingsDataSource
import com.zalrobex.weplansdk.repository.throughput.datasource.ThroughputtDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class GlobalThroughputDataRepository(
    private val throughputDataSource: ThroughputtDataSource<GlobalThroughputSerializable>,
    private val settingsDataSource: ProfileThroughputSettingsDataSource<ProfileThroughputSettings>,
    private val preferences: PreferencesManager
) : BaseKpiRepository<GlobalThroughput, GlobalThroughputSerializable>(throughputDataSource),
    GlobalThroughputKpiRepository {

    /**
     * Holds the last profile object returned by the settings source; null means the next
     * getSettings call reads the source again.
     */
    private var settingsCache: ProfileThroughputSettings? = null

    override fun invalidateCache() {
        settingsCache = null
    }

    override fun updateProfileSettings(profileThroughputSettings: ProfileThroughputSettings) {
        this.settingsCache = null
        settingsDataSource.update(profileThroughputSettings)
    }

    override fun getSettings(connection: Connection, network: Network): ThroughputSettings? {
        // On a cache miss the fetched object is stored via apply and then queried. With the
        // preference-backed source its profiles are lazy, so each one is parsed from preferences
        // at most once until the cache is cleared.
        return (settingsCache ?: settingsDataSource.get()
            .apply { this@GlobalThroughputDataRepository.settingsCache = this }).get(connection, network)
    }

    override fun addSnapshot(snapshot: GlobalThroughput) {
        throughputDataSource.save(snapshot)
    }

    override fun shouldUpdateRemotely(): Boolean {
        // Defaults to true when the flag has never been saved, so remote updates stay enabled
        // until updateRemotely(false) is called.
        return preferences.getBooleanPreference(throughputDatasourceKey, true)
    }

    override fun updateRemotely(enabled: Boolean) {
        preferences.saveBooleanPreference(throughputDatasourceKey, enabled)
    }

    companion object { const val throughputDatasourceKey = "ThroughputProfileUpdateConfig" }
}

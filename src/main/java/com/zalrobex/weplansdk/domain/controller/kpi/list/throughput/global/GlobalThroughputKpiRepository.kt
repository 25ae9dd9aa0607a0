/*
 * Declares what the global throughput KPI needs beyond KpiRepository: settings looked up by
 * connection and network, profile updates, cache invalidation and a flag for remote updates. It
 * also sets the KPI's default generation and sync policies.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global

import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ProfileThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

/**
 * The stored throughput sessions and the per-network settings that open them, which the remote
 * settings may update while shouldUpdateRemotely holds.
 */
interface GlobalThroughputKpiRepository : KpiRepository<GlobalThroughput, GlobalThroughputSerializable> {
    /**
     * Null means no session opens on that connection and network; GlobalThroughputKpi passes this
     * method straight to the controller as its settings getter.
     */
    fun getSettings(connection: Connection, network: Network): ThroughputSettings?
    fun updateProfileSettings(profileThroughputSettings: ProfileThroughputSettings)
    fun invalidateCache()
    fun shouldUpdateRemotely(): Boolean
    fun updateRemotely(enabled: Boolean)

    /**
     * Every session is its own record.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event

    /**
     * The shared default sync policy, the same one the Wi-Fi scan KPI uses.
     */
    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

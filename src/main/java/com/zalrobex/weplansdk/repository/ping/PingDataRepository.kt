/*
 * Saves ping KPI snapshots through the ping data source, and inherits the rest of its repository
 * behavior from BaseKpiRepository.
 */
package com.zalrobex.weplansdk.repository.ping

import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.PingKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource

class PingDataRepository(private val pingDataSource: PingDataSource<NetworkPingInfoSerializable>)
    : BaseKpiRepository<NetworkPingInfo, NetworkPingInfoSerializable>(pingDataSource), PingKpiRepository {

    /**
     * Takes the default generation and sync policies explicitly from PingKpiRepository rather than
     * from the base class.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = super<PingKpiRepository>.getDefaultGenPolicy()

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = super<PingKpiRepository>.getDefaultSyncPolicy()

    override fun addSnapshot(snapshot: NetworkPingInfo) {
        // Uses the same data source instance that the base class was given.
        pingDataSource.save(snapshot)
    }
}

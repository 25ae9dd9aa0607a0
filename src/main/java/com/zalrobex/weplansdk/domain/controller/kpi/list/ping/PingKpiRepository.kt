/*
 * Fixes the ping KPI repository's default policies: new records are generated by the Event policy
 * and synced by the Default policy, unless an implementer overrides these defaults.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface PingKpiRepository : KpiRepository<NetworkPingInfo, NetworkPingInfoSerializable> {
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event
    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

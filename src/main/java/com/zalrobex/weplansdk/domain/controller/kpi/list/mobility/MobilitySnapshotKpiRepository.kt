package com.zalrobex.weplansdk.domain.controller.kpi.list.mobility

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface MobilitySnapshotKpiRepository<MOBILITY : MobilitySnapshotComplete> : KpiRepository<MobilitySnapshot, MOBILITY> {

    /**
     * Every period is its own record.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

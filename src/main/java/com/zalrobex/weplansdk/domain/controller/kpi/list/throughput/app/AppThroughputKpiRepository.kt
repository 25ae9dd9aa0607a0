package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface AppThroughputKpiRepository<THROUGHPUT : AppThroughputSerializable> : KpiRepository<AppThroughputReadable, THROUGHPUT> {

    /**
     * Every app session is its own record.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

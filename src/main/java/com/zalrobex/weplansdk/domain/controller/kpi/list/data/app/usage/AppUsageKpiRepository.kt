package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

/**
 * Each app's launches, time in use and bytes per kind of network, one record per app and period.
 */
interface AppUsageKpiRepository<APP : AppUsageDetailReadable> : KpiRepository<AppUsageSnapshot, APP> {

    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Hourly

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

/*
 * Fixes the snapshot type for screen-usage storage and gives default policies: hourly generation
 * and default sync.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.screen

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface ScreenUsageKpiRepository<DATA: ScreenUsage>: KpiRepository<ScreenSnapshot, DATA> {

    /**
     * Implementations may override these defaults.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy {
        return KpiGenPolicy.Hourly
    }

    override fun getDefaultSyncPolicy(): KpiSyncPolicy {
        return KpiSyncPolicy.Default
    }
}

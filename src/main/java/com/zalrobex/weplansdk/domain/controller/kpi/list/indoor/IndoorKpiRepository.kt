/*
 * Combines KPI storage with indoor settings access in one repository contract and fixes its
 * default policies: generation defaults to KpiGenPolicy.Event and syncing defaults to
 * KpiSyncPolicy.Default, unless an implementation overrides either method.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.indoor

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface IndoorKpiRepository<INDOOR: IndoorData>:
    KpiRepository<IndoorData, INDOOR>,
    IndoorSettingsRepository {

    override fun getDefaultGenPolicy(): KpiGenPolicy {
        return KpiGenPolicy.Event
    }

    override fun getDefaultSyncPolicy(): KpiSyncPolicy {
        return KpiSyncPolicy.Default
    }
}

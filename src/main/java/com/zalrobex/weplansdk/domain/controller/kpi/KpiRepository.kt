/*
 * The store a KPI feeds. Snapshots go in through addSnapshot and become DATA records that
 * KpiSyncableRepository syncs. The generation and sync policies can be replaced at runtime, and
 * their defaults stay readable alongside them.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.domain.sync.repository.KpiSyncableRepository

/**
 * Where a KPI's snapshots become stored records, under its generation and sync policies.
 */
interface KpiRepository<SNAPSHOT, DATA> : KpiSyncableRepository<DATA> {
    fun addSnapshot(snapshot: SNAPSHOT)
    fun getGenerationPolicy(): KpiGenPolicy
    fun getDefaultGenPolicy(): KpiGenPolicy
    fun getDefaultSyncPolicy(): KpiSyncPolicy
    fun updateGenerationPolicy(generationPolicy: KpiGenPolicy)
    fun updateSyncPolicy(kpiSyncPolicy: KpiSyncPolicy)
}

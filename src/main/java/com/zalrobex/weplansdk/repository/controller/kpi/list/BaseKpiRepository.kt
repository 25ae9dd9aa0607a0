/*
 * Holds replaceable KPI generation and sync policies, falling back to defaults until one is set.
 * Data reads, first-date lookup and deletes go to the KPI data source. Subclasses read the
 * generation policy to place snapshots, while the sync policy limits reads.
 */
package com.zalrobex.weplansdk.repository.controller.kpi.list

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * Repository for KPI management (including snapshot to KPI and kpi sending)
 *
 * @param SNAPSHOT type of snapshot
 * @param DATA data type of KPI
 */
abstract class BaseKpiRepository<SNAPSHOT : DatableInfo, DATA : DatableInfo>(
        kpiDatasource: KpiDataSource<SNAPSHOT, DATA>
) : KpiRepository<SNAPSHOT, DATA> {

    /**
     * Both stay null until updated. Until then the getters resolve the default on every call.
     */
    private var generationPolicy: KpiGenPolicy? = null
    private var syncPolicy: KpiSyncPolicy? = null

    private val kpiDataSource: KpiDataSource<SNAPSHOT, DATA> = kpiDatasource

    override fun getSyncPolicy(): KpiSyncPolicy {
        return syncPolicy ?: getDefaultSyncPolicy()
    }

    override fun getGenerationPolicy(): KpiGenPolicy {
        return generationPolicy ?: getDefaultGenPolicy()
    }

    override fun updateGenerationPolicy(generationPolicy: KpiGenPolicy) {
        this.generationPolicy = generationPolicy
    }

    override fun updateSyncPolicy(kpiSyncPolicy: KpiSyncPolicy) {
        this.syncPolicy = kpiSyncPolicy
    }

    override fun getData(startMillis: Long, endMillis: Long): List<DATA> {
        // The sync policy's itemLimit caps how many items one read returns.
        return kpiDataSource.getData(startMillis, endMillis, getSyncPolicy().itemLimit)
    }

    override fun getFirstDate(): WeplanDate {
        // With no stored data, the first date is the current time, so a range starting there is
        // empty.
        return kpiDataSource.getFirst()?.date ?: WeplanDateUtils.now()
    }

    override fun deleteData(data: List<DATA>) {
        kpiDataSource.deleteData(data)
    }
}

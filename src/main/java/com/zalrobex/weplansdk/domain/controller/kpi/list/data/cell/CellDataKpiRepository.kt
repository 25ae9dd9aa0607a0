/*
 * Declares the storage contract for cell-data KPI records: hourly generation and default sync are
 * the fallback policies, and it adds a lookup of the most recent stored record.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface CellDataKpiRepository<CELL_DATA: CellDataSerializable>
    : KpiRepository<NetworkCellData, CELL_DATA> {

    /**
     * Both defaults are interface methods, so implementations can override them.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy {
        return KpiGenPolicy.Hourly
    }

    override fun getDefaultSyncPolicy(): KpiSyncPolicy {
        return KpiSyncPolicy.Default
    }

    /**
     * The return type is nullable, so callers must handle null.
     */
    fun getLatest(): CellDataSerializable?
}

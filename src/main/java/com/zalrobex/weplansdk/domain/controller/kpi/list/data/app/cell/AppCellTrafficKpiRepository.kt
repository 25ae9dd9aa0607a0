package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

/**
 * The apps' cell traffic, sent in groups of the rows that share cell, line, connection, IP range
 * and period.
 */
interface AppCellTrafficKpiRepository<APP : AppCellTrafficReadable> : KpiRepository<AppCellSnapshot, List<APP>> {

    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Hourly

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

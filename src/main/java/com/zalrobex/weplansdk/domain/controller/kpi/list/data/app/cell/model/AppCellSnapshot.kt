package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model

import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable

/**
 * One app's consumption on one cell, as the app cell traffic KPI stores it.
 */
class AppCellSnapshot(networkCellData: NetworkCellData, appUsage: AppUsageInfoReadable) : AppSnapshot(networkCellData, appUsage)

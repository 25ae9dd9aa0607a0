package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app

import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData

/**
 * One app's consumption together with the cell and network it was measured on.
 */
abstract class AppSnapshot(
    val networkCellData: NetworkCellData,
    val appUsage: AppUsageInfoReadable
)

/*
 * Joins network cell data and app usage info into one type that supplies both.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model

import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable

interface NetworkAppUsage : NetworkCellData, AppUsageInfoReadable

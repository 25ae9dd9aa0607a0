/*
 * Declares the storage contract for per-app usage records: a caller creates a record for a date
 * and granularity or looks one up by app uid, timestamp and granularity, fills it through
 * updateData, then persists it with update.
 */
package com.zalrobex.weplansdk.repository.data.app.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

interface AppUsageDataSource<APP: AppUsageDataSource.AppUsageDetailUpdatable>: KpiDataSource<AppUsageDetailReadable, APP> {

    interface AppUsageDetailUpdatable: AppUsageDetailReadable {
        fun updateData(networkCellData: NetworkCellData, appUsage: AppUsageInfoReadable, mnc: Int)
    }

    fun createAppUsageData(dateTime: WeplanDate, granularity: Int): APP
    /**
     * A null result means no stored record matches all three keys.
     */
    fun getAppUsage(appUid: Int, timestamp: Long, granularity: Int): APP?
    fun update(appUsage: APP)
}

/*
 * Declares the store for per-app traffic split by cell and connection. A row is looked up by uid,
 * hour, granularity, cell and connection, and is created with its first byte counts. It is later
 * updated with more bytes, duration and Wi-Fi data, read in time ranges under a limit, and deleted
 * in batches.
 */
package com.zalrobex.weplansdk.repository.data.app.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellTrafficReadable

/**
 * The stored app cell traffic rows: one per app, cell, connection and period.
 */
interface AppCellTrafficDataSource<APP : AppCellTrafficReadable> {
    fun getAppCellTrafficData(uid: Int, timeToHour: Long, granularityMinutes: Int, networkCellData: NetworkCellData, connection: Connection): APP?
    fun create(networkCellData: NetworkCellData, dateTime: WeplanDate, appUsageInfo: AppUsageInfoReadable, rxBytes: Long, txBytes: Long, granularityInMinutes: Int)
    fun update(info: APP, rxBytes: Long, txBytes: Long, durationInMillis: Long, wifiData: WifiInfo?)
    fun getData(initTs: Long, endTs: Long, limit: Int): List<APP>
    fun getFirst(): APP?
    fun deleteData(data: List<APP>)
}

/*
 * Keeps per-app traffic rows in the AppCellTraffic table, one per app, hour, granularity, cell,
 * connection and line plan. Callers look a row up with getAppCellTrafficData, then either create a
 * new row or update the found one with byte and duration deltas; getData, getFirst and deleteData
 * then serve the stored rows by timestamp for upload and removal.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable
import com.zalrobex.weplansdk.repository.data.app.datasource.AppCellTrafficDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic

/**
 * The apps' cell traffic rows in weplan_sdk.db under the account's current line plan; a row is
 * found by app, period start, granularity, cell and connection.
 */
class SqlAppCellTrafficDataSource(
    context: Context,
    private val extraDataSupplier: () -> AccountExtraDataReadable
) : AppCellTrafficDataSource<AppCellTraffic> {

    private val dao: Dao<AppCellTraffic, Int> by lazy { sdkDao(context) }

    /**
     * Matches all six columns; a missing cell is looked up as cell_id 0, the same value create
     * stores, so cell-less rows still match.
     */
    override fun getAppCellTrafficData(uid: Int, timeToHour: Long, granularityMinutes: Int, networkCellData: NetworkCellData, connection: Connection): AppCellTraffic? =
        dao.queryBuilder().where()
            .eq("uid", uid).and()
            .eq("timestamp", timeToHour).and()
            .eq("granularity", granularityMinutes).and()
            .eq("cell_id", networkCellData.cellData?.cellId ?: 0).and()
            .eq("connection", connection.type).and()
            .eq("id_rlp", extraDataSupplier().relationLinePlanId)
            .queryForFirst()

    override fun create(networkCellData: NetworkCellData, dateTime: WeplanDate, appUsageInfo: AppUsageInfoReadable, rxBytes: Long, txBytes: Long, granularityInMinutes: Int) {
        dao.create(AppCellTraffic().apply {
            relationLinePlanId = extraDataSupplier().relationLinePlanId
            uid = appUsageInfo.uid
            appName = appUsageInfo.appName
            packageName = appUsageInfo.packageName
            cellId = networkCellData.cellData?.cellId ?: 0
            cellDataJson = networkCellData.cellData?.toJsonString()
            // Connection is inferred from the byte counts: if rx and tx equal the app's Wi-Fi
            // totals and it has Wi-Fi use, the row is WIFI; e.g. rx 500, tx 40 with wifiBytesIn
            // 500, wifiBytesOut 40 gives WIFI. Roaming is tried next the same way, and anything
            // else is MOBILE.
            connection = when {
                rxBytes == appUsageInfo.wifiBytesIn && txBytes == appUsageInfo.wifiBytesOut && appUsageInfo.hasWifiConsumption() -> Connection.WIFI.type
                rxBytes == appUsageInfo.roamingBytesIn && txBytes == appUsageInfo.roamingBytesOut && appUsageInfo.hasRoamingConsumption() -> Connection.ROAMING.type
                else -> Connection.MOBILE.type
            }
            network = networkCellData.networkType.type
            // IP range fields are set only when Wi-Fi info is present and otherwise stay at the
            // entity's defaults.
            networkCellData.wifiInfo?.let {
                idIpRange = it.idIpRange
                providerIpRange = it.providerIpRange
                ipRangeStart = it.rangeStart
                ipRangeEnd = it.rangeEnd
            }
            bytesIn = rxBytes
            bytesOut = txBytes
            durationInMillis = networkCellData.durationInMillis
            granularity = granularityInMinutes
            // This timestamp is the column queryBetween and queryFirst order and filter by.
            timestamp = dateTime.millis
            timezone = dateTime.timezone
        })
    }

    override fun update(info: AppCellTraffic, rxBytes: Long, txBytes: Long, durationInMillis: Long, wifiData: WifiInfo?) {
        // Adds the deltas to the stored totals: a row at 1000 bytes in updated with 200 holds
        // 1200.
        info.bytesIn += rxBytes
        info.bytesOut += txBytes
        info.durationInMillis += durationInMillis
        // Null Wi-Fi data keeps the ranges already stored.
        wifiData?.let {
            info.idIpRange = it.idIpRange
            info.providerIpRange = it.providerIpRange
            info.ipRangeStart = it.rangeStart
            info.ipRangeEnd = it.rangeEnd
        }
        dao.update(info)
    }

    override fun getData(initTs: Long, endTs: Long, limit: Int): List<AppCellTraffic> =
        dao.queryBetween(initTs, endTs, limit)

    override fun getFirst(): AppCellTraffic? = dao.queryFirst()

    override fun deleteData(data: List<AppCellTraffic>) {
        dao.deleteIds(data.map { it.id })
    }
}

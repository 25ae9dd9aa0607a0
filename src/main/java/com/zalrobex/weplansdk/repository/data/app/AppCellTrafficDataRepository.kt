/*
 * Aggregates per-app traffic from network snapshots into stored rows and hands them out in groups
 * for sync. Each snapshot is split by connection kind. For every kind with consumption, the code
 * looks up a matching row by app, aggregation date, granularity, cell data and connection, then
 * creates or updates it. Sync callers check isDataAvailableToSend, read grouped rows with getData,
 * and pass the same groups to deleteData. Generation and sync policies can be replaced at runtime
 * and otherwise fall back to defaults.
 */
package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.AppCellTrafficKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.data.app.datasource.AppCellTrafficDataSource
import com.zalrobex.weplansdk.utils.limit

class AppCellTrafficDataRepository<APP : AppCellTrafficReadable>(
    private val dataSource: AppCellTrafficDataSource<APP>,
    private val getDelayInHours: () -> Int = { 0 }
) : AppCellTrafficKpiRepository<APP> {

    // Both stay null until an update call sets them, and the getters then fall back to the default
    // policy on every call.
    private var syncPolicy: KpiSyncPolicy? = null
    private var generationPolicy: KpiGenPolicy? = null

    override fun getSyncPolicy(): KpiSyncPolicy = syncPolicy ?: getDefaultSyncPolicy()

    override fun getGenerationPolicy(): KpiGenPolicy = generationPolicy ?: getDefaultGenPolicy()

    override fun updateGenerationPolicy(generationPolicy: KpiGenPolicy) {
        this.generationPolicy = generationPolicy
    }

    override fun updateSyncPolicy(kpiSyncPolicy: KpiSyncPolicy) {
        this.syncPolicy = kpiSyncPolicy
    }

    override fun addSnapshot(snapshot: AppCellSnapshot) {
        addConsumption(snapshot.networkCellData, snapshot.appUsage)
    }

    private fun addConsumption(networkCellData: NetworkCellData, appUsageInfo: AppUsageInfoReadable) {

        // Rows are keyed by the policy's aggregation date for the snapshot time, normalized with
        // toLocalDate and withTimeAtStartOfDay, so snapshots mapping to the same date land in the
        // same row for each connection.
        val aggregationDate = getGenerationPolicy()
            .getAggregationDate(networkCellData.dateTime)
            .toLocalDate()
            .withTimeAtStartOfDay()

        val granularityInMinutes = getGenerationPolicy().granularityInMinutes

        // The three checks are independent, so one snapshot can create or update up to three rows,
        // each found by its own Connection value.
        if (appUsageInfo.hasWifiConsumption()) {
            val appKpi = dataSource.getAppCellTrafficData(
                uid = appUsageInfo.uid,
                timeToHour = aggregationDate.millis,
                granularityMinutes = granularityInMinutes,
                networkCellData = networkCellData,
                connection = Connection.WIFI
            )

            saveConsumption(
                appCellTraffic = appKpi,
                networkCellData = networkCellData,
                dateTime = aggregationDate,
                appUsageInfo = appUsageInfo,
                rxBytes = appUsageInfo.wifiBytesIn,
                txBytes = appUsageInfo.wifiBytesOut,
                granularityInMinutes = granularityInMinutes,
                durationInMillis = networkCellData.durationInMillis
            )
        }

        if (appUsageInfo.hasMobileConsumption()) {
            val appKpi = dataSource.getAppCellTrafficData(
                uid = appUsageInfo.uid,
                timeToHour = aggregationDate.millis,
                granularityMinutes = granularityInMinutes,
                networkCellData = networkCellData,
                connection = Connection.MOBILE
            )

            saveConsumption(
                appCellTraffic = appKpi,
                networkCellData = networkCellData,
                dateTime = aggregationDate,
                appUsageInfo = appUsageInfo,
                rxBytes = appUsageInfo.mobileBytesIn,
                txBytes = appUsageInfo.mobileBytesOut,
                granularityInMinutes = granularityInMinutes,
                durationInMillis = networkCellData.durationInMillis
            )
        }

        if (appUsageInfo.hasRoamingConsumption()) {
            val appKpi = dataSource.getAppCellTrafficData(
                uid = appUsageInfo.uid,
                timeToHour = aggregationDate.millis,
                granularityMinutes = granularityInMinutes,
                networkCellData = networkCellData,
                connection = Connection.ROAMING
            )

            saveConsumption(
                appCellTraffic = appKpi,
                networkCellData = networkCellData,
                dateTime = aggregationDate,
                appUsageInfo = appUsageInfo,
                rxBytes = appUsageInfo.roamingBytesIn,
                txBytes = appUsageInfo.roamingBytesOut,
                granularityInMinutes = granularityInMinutes,
                durationInMillis = networkCellData.durationInMillis
            )
        }
    }

    // Creates a row when no match exists and otherwise updates the found one. The duration and
    // wifi info are passed only on update, and the granularity only on create.
    private fun saveConsumption(
        appCellTraffic: APP?,
        networkCellData: NetworkCellData,
        dateTime: WeplanDate,
        appUsageInfo: AppUsageInfoReadable,
        rxBytes: Long,
        txBytes: Long,
        granularityInMinutes: Int,
        durationInMillis: Long
    ) {
        Logger.tag("TrafficDebug").info("AppCellTraffic. Add consumption -> In: $rxBytes, out: $txBytes")
        if (appCellTraffic == null) {
            dataSource.create(
                networkCellData = networkCellData,
                dateTime = dateTime,
                appUsageInfo = appUsageInfo,
                rxBytes = rxBytes,
                txBytes = txBytes,
                granularityInMinutes = granularityInMinutes
            )
        } else {
            dataSource.update(
                info = appCellTraffic,
                rxBytes = rxBytes,
                txBytes = txBytes,
                durationInMillis = durationInMillis,
                wifiData = networkCellData.wifiInfo
            )
        }
    }

    // Ready once the oldest row is older than one granularity plus the delay. For example, a first
    // row at 10:00 with 60 minutes granularity and a 5 hour delay gives true only after 16:00.
    // With no rows the first date is now, so any positive granularity or delay gives false.
    override fun isDataAvailableToSend(): Boolean {
        return getFirstDate()
            .plusMinutes(getGenerationPolicy().granularityInMinutes)
            .plusHours(getDelayInHours())
            .isBeforeNow()
    }

    // Falls back to the current time when the source returns no row.
    override fun getFirstDate(): WeplanDate = dataSource.getFirst()?.dateTime ?: WeplanDateUtils.now()

    // Reads at most itemLimit rows in the range and groups rows that share cell, line plan,
    // connection type, IP range and timestamp. For example, cellId 12, plan 3, type T, range 4 and
    // millis 0 give the key 12_3_T_4_0. Groups come from a HashMap, so their order is unspecified,
    // and at most collectionLimit groups are returned.
    override fun getData(initTs: Long, endTs: Long): List<List<APP>> {
        val syncPolicy = getSyncPolicy()
        val itemLimit = syncPolicy.itemLimit

        return dataSource.getData(initTs, endTs, itemLimit)
            .groupByTo(HashMap()) { appCellTraffic ->
                "${appCellTraffic.cellId}_" +
                    "${appCellTraffic.relationLinePlanId}_" +
                    "${appCellTraffic.connectionType}_" +
                    "${appCellTraffic.idIpRange}_" +
                    "${appCellTraffic.dateTime.millis}"
            }
            .map { it.value }
            .limit( syncPolicy.collectionLimit)
    }

    // Deletes group by group, so the grouped lists returned by getData can be passed back
    // unchanged.
    override fun deleteData(data: List<List<APP>>) {
        data.forEach { kpiList ->
            dataSource.deleteData(kpiList)
        }
    }
}

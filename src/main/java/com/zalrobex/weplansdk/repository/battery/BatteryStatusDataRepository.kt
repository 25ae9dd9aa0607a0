/*
 * Folds battery snapshots into one stored record per aggregation day and granularity, kept in a
 * BatteryDataSource. Each snapshot finds its record or creates one, merges itself in through
 * updateData, and is then written back with update.
 */
package com.zalrobex.weplansdk.repository.battery

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.BatteryKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.repository.battery.datasource.BatteryDataSource
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository

class BatteryStatusDataRepository<BATTERY: BatteryDataSource.BatteryStatusUpdatable>(
    batteryDataSource: BatteryDataSource<BATTERY>,
    private val getCurrentExtraData: () -> AccountExtraDataReadable
) : BaseKpiRepository<BatteryStatusReadable, BATTERY>(batteryDataSource),
    BatteryKpiRepository<BATTERY> {


    private val dataSource = batteryDataSource

    override fun addSnapshot(snapshot: BatteryStatusReadable) {

        val dayDate = getGenerationPolicy().getAggregationDate(snapshot.date).toLocalDate()
        val granularityInMinutes = getGenerationPolicy().granularityInMinutes
        // The record is looked up by the day's millis and the policy granularity. Only when no
        // record exists is a new one created, tagged with the current account's
        // relationLinePlanId, so account extra data is read only on that path.
        val entity = dataSource.getBatteryStatus(dayDate.millis, granularityInMinutes) ?: dataSource.createBatteryStatusData(dayDate, getCurrentExtraData().relationLinePlanId, granularityInMinutes)
        entity.updateData(snapshot)
        dataSource.update(entity)
    }
}

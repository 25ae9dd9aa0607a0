/*
 * Declares the storage contract the battery repository relies on: finding a record by timestamp
 * and granularity, creating one for a date and plan, and saving it back.
 */
package com.zalrobex.weplansdk.repository.battery.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

interface BatteryDataSource<BATTERY_STATUS: BatteryStatusSerializable>: KpiDataSource<BatteryStatusReadable, BATTERY_STATUS> {

    fun getBatteryStatus(timestamp: Long, granularity: Int): BATTERY_STATUS?

    fun createBatteryStatusData(dateTime: WeplanDate, relationLinePlanId: Int, granularity: Int): BATTERY_STATUS

    fun update(batteryStatus: BATTERY_STATUS)

    /**
     * Stored records must be able to merge a new snapshot into themselves; the repository calls
     * updateData before passing the record to update.
     */
    interface BatteryStatusUpdatable: BatteryStatusSerializable {
        fun updateData(batteryStatus: BatteryStatusReadable)
    }
}

/*
 * Describes a battery status record for a period: the charge levels at start, end, minimum and
 * maximum, the time spent in each charging state, and the cell seen in each state. The record is
 * dated through DatableInfo.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo
import kotlin.math.abs
import kotlin.math.min

interface BatteryStatusReadable: DatableInfo {
    val batteryStartPercentageLevel: Int
    val batteryEndPercentageLevel: Int
    val minBatteryPercentageLevel: Int
    val maxBatteryPercentageLevel: Int
    /**
     * Absolute spread between maximum and minimum, capped at 100. For example, max 80 and min 35
     * give 45, and the result stays positive even if the two are swapped.
     */
    val batteryConsumptionPercentage: Int
        get() = min(100, abs(maxBatteryPercentageLevel - minBatteryPercentageLevel))

    val dischargingTimeInMillis: Long
    val chargingTimeInMillis: Long
    val notChargingTimeInMillis: Long
    val fullTimeInMillis: Long
    /**
     * Sum of the four state durations, so it only covers time recorded in those states.
     */
    val totalTimeSpentInMillis: Long
        get() = chargingTimeInMillis + fullTimeInMillis + dischargingTimeInMillis + notChargingTimeInMillis

    /**
     * The full state also counts as charging. Not-charging time does not.
     */
    fun hasBeenCharging(): Boolean {
        return chargingTimeInMillis > 0 || fullTimeInMillis > 0
    }

    val cellDischarging: CellDataReadable?
    val cellCharging: CellDataReadable?
    val cellNotCharging: CellDataReadable?
    val cellFull: CellDataReadable?

    override val date: WeplanDate
}

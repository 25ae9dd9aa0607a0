/*
 * Describes a group of per-app usage records that share one line plan, IP range, granularity, MNC
 * and timestamp, and rolls their values up.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model

import com.zalrobex.utils.date.WeplanDate

interface AggregatedAppUsageReadable<APP : AppUsageDetailReadable> {
    val relationLinePlanId: Int
    val idIpRange: Int
    val granularity: Int
    val mnc: Int
    val datetime: WeplanDate
    val apps: List<APP>
    val ipRangeStart: String
    val ipRangeEnd: String
    val providerIpRange: String

    fun hasUsageStatsPermission(): Boolean

    /**
     * Launches and time are summed over apps; an empty list gives 0.
     */
    fun getLaunches(): Int = apps.map { it.getLaunches() }.sum()
    fun getTimeUsageInMillis(): Long = apps.map { it.getTimeUsageInMillis() }.sum()

    /**
     * Each check is true if at least one app has that kind of consumption.
     */
    fun hasMobileConsumption(): Boolean = apps.any { it.hasMobileConsumption() }
    fun hasWifiConsumption(): Boolean = apps.any { it.hasWifiConsumption() }
    fun hasUnknownConsumption(): Boolean = apps.any { it.hasUnknownConsumption() }

}

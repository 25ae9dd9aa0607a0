/*
 * Pairs one app's usage reading with the network and cell state it was taken under. Both are
 * passed to AppSnapshot. Each usage field is read from appUsage on every access, and time and
 * network type come from networkCellData. The class declares no fields of its own.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

class AppUsageSnapshot(networkCellData: NetworkCellData,
                       appUsage: AppUsageInfoReadable): AppSnapshot(networkCellData, appUsage),
    NetworkAppUsageInfo, DatableInfo {

    /**
     * Both date and dateTime come from networkCellData.dateTime, so a snapshot is dated by its
     * cell reading, not by any time held in appUsage.
     */
    override val date: WeplanDate get() = networkCellData.dateTime

    override val uid: Int get() = appUsage.uid
    override fun hasUsageStats(): Boolean = appUsage.hasUsageStats()
    override val appName: String get() = appUsage.appName
    override val packageName: String get() = appUsage.packageName
    override val idIpRange: Int get() = appUsage.idIpRange
    override val mobileBytesIn: Long get() = appUsage.mobileBytesIn
    override val mobileBytesOut: Long get() = appUsage.mobileBytesOut
    override val wifiBytesIn: Long get() = appUsage.wifiBytesIn
    override val wifiBytesOut: Long get() = appUsage.wifiBytesOut
    override val roamingBytesIn: Long get() = appUsage.roamingBytesIn
    override val roamingBytesOut: Long get() = appUsage.roamingBytesOut
    override val launches: Int get() = appUsage.launches
    override val timeUsageInMillis: Long get() = appUsage.timeUsageInMillis

    override val dateTime: WeplanDate get() = networkCellData.dateTime
    /**
     * The network type is taken from the cell data's networkType.
     */
    override val network: Network get() = networkCellData.networkType

}

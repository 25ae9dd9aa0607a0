/*
 * Maps one app-usage aggregate row of the app_usage table to and from the app-usage data source
 * through ORMLite annotations. The secondary constructor stamps the period key: line plan, date
 * and granularity. Each later updateData call adds one reading's figures onto the counters, so a
 * row starts at zero and only grows. Fields that identify the app, carrier or Wi-Fi provider are
 * overwritten by the latest reading instead of summed. The date is stored as millis plus timezone
 * and rebuilt on every read of datetime.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.NetworkCoverage
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource

/**
 * One app's launches, time in use and bytes per kind of network within one period, a row of
 * weplan_sdk.db.
 */
@DatabaseTable(tableName = "app_usage")
class AppUsage() : AppUsageDataSource.AppUsageDetailUpdatable {

    /**
     * Filled in by the database on insert; it stays 0 on an object that was never saved.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0
    @DatabaseField(columnName = "id_rlp") override var relationLinePlanId: Int = 0
    @DatabaseField(columnName = "id_ip_range") override var idIpRange: Int = 0
    @DatabaseField(columnName = "granularity") override var granularity: Int = 0
    @DatabaseField(columnName = "mnc") override var mnc: Int = 0
    @DatabaseField(columnName = "uid") override var uid: Int = 0
    @DatabaseField(columnName = "package_name") override var packageName: String = ""
    @DatabaseField(columnName = "app_name") override var appName: String = ""
    @DatabaseField(columnName = "launches_2g") override var launches2G: Int = 0
    @DatabaseField(columnName = "launches_3g") override var launches3G: Int = 0
    @DatabaseField(columnName = "launches_4g") override var launches4G: Int = 0
    @DatabaseField(columnName = "launches_wifi") override var launchesWifi: Int = 0
    @DatabaseField(columnName = "launches_unknown") override var launchesUnknown: Int = 0
    @DatabaseField(columnName = "time_2g") override var timeUsage2GInMillis: Long = 0
    @DatabaseField(columnName = "time_3g") override var timeUsage3GInMillis: Long = 0
    @DatabaseField(columnName = "time_4g") override var timeUsage4GInMillis: Long = 0
    @DatabaseField(columnName = "time_wifi") override var timeUsageWifiInMillis: Long = 0
    @DatabaseField(columnName = "time_unknown") override var timeUsageUnknownInMillis: Long = 0
    @DatabaseField(columnName = "bytes_in_2g") override var bytesIn2G: Long = 0
    @DatabaseField(columnName = "bytes_in_3g") override var bytesIn3G: Long = 0
    @DatabaseField(columnName = "bytes_in_4g") override var bytesIn4G: Long = 0
    @DatabaseField(columnName = "bytes_in_wifi") override var bytesInWifi: Long = 0
    @DatabaseField(columnName = "bytes_in_unknown") override var bytesInUnknown: Long = 0
    @DatabaseField(columnName = "bytes_out_2g") override var bytesOut2G: Long = 0
    @DatabaseField(columnName = "bytes_out_3g") override var bytesOut3G: Long = 0
    @DatabaseField(columnName = "bytes_out_4g") override var bytesOut4G: Long = 0
    @DatabaseField(columnName = "bytes_out_wifi") override var bytesOutWifi: Long = 0
    @DatabaseField(columnName = "bytes_out_unknown") override var bytesOutUnknown: Long = 0
    /**
     * Start of the period in epoch millis; together with timezone it rebuilds datetime, so the two
     * columns are always written as a pair.
     */
    @DatabaseField(columnName = "timestamp") var timestamp: Long = 0
    @DatabaseField(columnName = "timezone") var timezone: String = ""
    @DatabaseField(columnName = "provider_range_start") override var ipRangeStart: String = ""
    @DatabaseField(columnName = "provider_range_end") override var ipRangeEnd: String = ""
    @DatabaseField(columnName = "provider_ip_range") override var providerIpRange: String = ""
    /**
     * Copied from the latest reading, so hasUsageStatsPermission reports this stored flag and not
     * a live permission check.
     */
    @DatabaseField(columnName = "has_usage_stats") var hasUsageStats: Boolean = false

    /**
     * Sets only the period key; every counter stays at zero until the first updateData call.
     */
    constructor(relationLinePlanId: Int, dateTime: WeplanDate, granularity: Int) : this() {
        this.relationLinePlanId = relationLinePlanId
        this.timestamp = dateTime.millis
        this.timezone = dateTime.timezone
        this.granularity = granularity
    }

    /**
     * A new WeplanDate is built from the two stored columns on each read.
     */
    override val datetime: WeplanDate get() = WeplanDate(timestamp, timezone)

    override fun hasUsageStatsPermission(): Boolean = hasUsageStats

    /**
     * Wi-Fi bytes go to the Wi-Fi figures, mobile and roaming bytes to the generation of the
     * snapshot's network; launches and time go where the device was connected.
     */
    override fun updateData(networkCellData: NetworkCellData, appUsage: AppUsageInfoReadable, mnc: Int) {
        // The carrier, uid and names are replaced on every call, so the row keeps the values of
        // its most recent update.
        this.mnc = mnc
        uid = appUsage.uid
        packageName = appUsage.packageName
        appName = appUsage.appName
        hasUsageStats = appUsage.hasUsageStats()
        // The provider range changes only when the snapshot carries Wi-Fi info; without it, values
        // from an earlier update remain.
        networkCellData.wifiInfo?.let {
            idIpRange = it.idIpRange
            providerIpRange = it.providerIpRange
            ipRangeStart = it.rangeStart
            ipRangeEnd = it.rangeEnd
        }
        // Wi-Fi bytes are added whatever the snapshot's connection type is.
        bytesInWifi += appUsage.wifiBytesIn
        bytesOutWifi += appUsage.wifiBytesOut
        // Roaming traffic is counted as mobile traffic: 100 mobile bytes in plus 20 roaming bytes
        // in adds 120 to the in counter of the current generation.
        val mobileIn = appUsage.mobileBytesIn + appUsage.roamingBytesIn
        val mobileOut = appUsage.mobileBytesOut + appUsage.roamingBytesOut
        // Mobile bytes follow the network generation even while the device is on Wi-Fi; any
        // coverage other than 2G, 3G or 4G goes to the unknown counters.
        when (networkCellData.networkType.coverage) {
            NetworkCoverage.COVERAGE_2G -> { bytesIn2G += mobileIn; bytesOut2G += mobileOut }
            NetworkCoverage.COVERAGE_3G -> { bytesIn3G += mobileIn; bytesOut3G += mobileOut }
            NetworkCoverage.COVERAGE_4G -> { bytesIn4G += mobileIn; bytesOut4G += mobileOut }
            else -> { bytesInUnknown += mobileIn; bytesOutUnknown += mobileOut }
        }
        // Launches and time, unlike bytes, depend on the connection. On Wi-Fi the coverage becomes
        // null, so with a 4G network and 3 launches, launchesWifi grows by 3 while the mobile
        // bytes still go to the 4G counters.
        val coverage = if (networkCellData.connectionType.isWifi()) null else networkCellData.networkType.coverage
        when (coverage) {
            null -> { launchesWifi += appUsage.launches; timeUsageWifiInMillis += appUsage.timeUsageInMillis }
            NetworkCoverage.COVERAGE_2G -> { launches2G += appUsage.launches; timeUsage2GInMillis += appUsage.timeUsageInMillis }
            NetworkCoverage.COVERAGE_3G -> { launches3G += appUsage.launches; timeUsage3GInMillis += appUsage.timeUsageInMillis }
            NetworkCoverage.COVERAGE_4G -> { launches4G += appUsage.launches; timeUsage4GInMillis += appUsage.timeUsageInMillis }
            else -> { launchesUnknown += appUsage.launches; timeUsageUnknownInMillis += appUsage.timeUsageInMillis }
        }
    }
}

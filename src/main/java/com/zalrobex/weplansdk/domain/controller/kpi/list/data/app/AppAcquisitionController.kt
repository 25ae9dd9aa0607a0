/*
 * Sets out a controller that gathers app data consumption into appConsumptionMap, keyed by uid,
 * along with the per-app accumulator and a tethering wrapper. getAppByUid returns the existing
 * entry for a uid or inserts a new zeroed one, and the add and set methods then change that
 * entry's counters in place. fixTethering moves the entry stored under the GLOBAL tethering uid to
 * the uid of the active tethering app. createNetworkCellData turns lastData into cell data, using
 * a duration measured from the later of lastData.datetime and local midnight.
 * AppConsumptionListener is the callback shape for handing out the cell data together with the
 * uid-keyed map.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.CurrentNetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.AcquisitionController

interface AppAcquisitionController : AcquisitionController<AppAcquisitionController.AppConsumptionListener> {

    /**
     * The window never starts before midnight: if lastData is from 23:00 yesterday and it is now
     * 01:00, the larger start value is today's midnight, so the result is 3,600,000 ms.
     */
    val durationBetweenSnapshots: Long
        get() = WeplanDateUtils.nowMillis() -
            Math.max(lastData.datetime.millis, WeplanDateUtils.now().withTimeAtStartOfDay().millis)

    /**
     * The defaults describe a state with nothing recorded yet. isLastDataReady treats the default
     * networkType as not ready, and the default datetime makes durationBetweenSnapshots count from
     * midnight.
     */
    interface LastData {
        val connection: Connection get() = Connection.UNKNOWN
        val cellData: CellDataReadable? get() = null
        val networkType: Network get() = Network.NETWORK_TYPE_UNASSIGNED
        val ssidInfo: WifiProviderInfo? get() = null
        val isRoaming: Boolean get() = false
        val tetheringStatus: TetheringStatus get() = TetheringStatus.UNKNOWN
        val datetime: WeplanDate get() = WeplanDateUtils.now().withTimeAtStartOfDay()
    }

    enum class Options {
        USAGE_STATS, MOBILE_DATA, WIFI_DATA, LISTENER
    }

    /**
     * onSnapshotFinished has an empty default body, so implementers need to provide only
     * onAppListConsumptionChanged.
     */
    interface AppConsumptionListener {
        fun onAppListConsumptionChanged(networkCellData: NetworkCellData?, appConsumptionMap: Map<Int, AppConsumption>)
        fun onSnapshotFinished() {}
    }

    /**
     * Every mutator returns an AppConsumption so calls can be chained; DataAppConsumption returns
     * itself after changing its own counters.
     */
    interface AppConsumption : AppUsageInfoReadable {

        fun addMobileConsumption(bytesIn: Long, bytesOut: Long): AppConsumption

        fun addWifiConsumption(bytesIn: Long, bytesOut: Long, idIpRange: Int): AppConsumption

        fun addRoamingConsumption(bytesIn: Long, bytesOut: Long): AppConsumption

        fun addUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption
        fun setUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption
    }

    /**
     * Takes uid, appName and packageName from the tethering status and sends every counter read
     * and every mutation to the wrapped appUsage, so byte and usage totals stay with the original
     * entry.
     */
    private class TetheringAppConsumption(private val tetheringStatus: TetheringStatus,
                                          private val appUsage: AppConsumption): AppConsumption {
        override val uid: Int
            get() = tetheringStatus.uid
        override val appName: String
            get() = tetheringStatus.appName
        override val packageName: String
            get() = tetheringStatus.appPackage
        override val mobileBytesIn: Long
            get() = appUsage.mobileBytesIn
        override val mobileBytesOut: Long
            get() = appUsage.mobileBytesOut

        /**
         * Returns appUsage's result, not this wrapper, so a chained call carries on against the
         * wrapped object.
         */
        override fun addMobileConsumption(bytesIn: Long, bytesOut: Long): AppConsumption {
            return appUsage.addMobileConsumption(bytesIn, bytesOut)
        }

        override val wifiBytesIn: Long
            get() = appUsage.wifiBytesIn
        override val wifiBytesOut: Long
            get() = appUsage.wifiBytesOut
        override val idIpRange: Int
            get() = appUsage.idIpRange

        override fun addWifiConsumption(bytesIn: Long, bytesOut: Long, idIpRange: Int): AppConsumption {
            return appUsage.addWifiConsumption(bytesIn, bytesOut, idIpRange)
        }

        override val roamingBytesIn: Long
            get() = appUsage.roamingBytesIn
        override val roamingBytesOut: Long
            get() = appUsage.roamingBytesOut
        override val launches: Int
            get() = appUsage.launches
        override val timeUsageInMillis: Long
            get() = appUsage.timeUsageInMillis

        override fun addRoamingConsumption(bytesIn: Long, bytesOut: Long): AppConsumption {
            return appUsage.addRoamingConsumption(bytesIn, bytesOut)
        }

        override fun hasUsageStats(): Boolean {
            return appUsage.hasUsageStats()
        }

        override val totalBytesIn: Long
            get() = appUsage.totalBytesIn
        override val totalBytesOut: Long
            get() = appUsage.totalBytesOut
        override val totalConsumption: Long
            get() = appUsage.totalConsumption

        override fun hasConsumption(): Boolean {
            return appUsage.hasConsumption()
        }

        override fun hasMobileConsumption(): Boolean {
            return appUsage.hasMobileConsumption()
        }

        override fun hasRoamingConsumption(): Boolean {
            return appUsage.hasRoamingConsumption()
        }

        override fun hasWifiConsumption(): Boolean {
            return appUsage.hasWifiConsumption()
        }

        override fun addUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption {
            return appUsage.addUsageInfo(launches, usageTimeInMillis)
        }

        override fun setUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption {
            return appUsage.setUsageInfo(launches, usageTimeInMillis)
        }

    }

    /**
     * A mutable accumulator whose counters start at zero and change only through its add and set
     * methods. It is also a function that returns itself, which lets getAppByUid pass it straight
     * to getOrPut as the default value. As a data class, its equality and hashCode use only the
     * four constructor values, not the counters.
     */
    data class DataAppConsumption(override val uid: Int,
                                  override val appName: String = "Unknown",
                                  override val packageName: String = "com.unknown",
                                  private val hasUsageStats: Boolean = false
    ) : AppConsumption, () -> AppConsumption {

        override fun invoke(): AppConsumption = this

        override fun hasUsageStats(): Boolean = hasUsageStats

        override var mobileBytesIn: Long = 0
            private set
        override var mobileBytesOut: Long = 0
            private set

        override fun addMobileConsumption(bytesIn: Long, bytesOut: Long): AppConsumption {
            mobileBytesIn += bytesIn
            mobileBytesOut += bytesOut
            return this
        }

        override var wifiBytesIn: Long = 0
            private set
        override var wifiBytesOut: Long = 0
            private set
        override var idIpRange: Int = 0
            private set

        /**
         * Bytes add up but idIpRange keeps only the latest value: add(100, 50, 3) followed by
         * add(10, 5, 7) leaves 110 in, 55 out and idIpRange 7.
         */
        override fun addWifiConsumption(bytesIn: Long, bytesOut: Long, idIpRange: Int): AppConsumption {
            this.idIpRange = idIpRange
            wifiBytesIn += bytesIn
            wifiBytesOut += bytesOut
            return this
        }

        override var roamingBytesIn: Long = 0
            private set

        override var roamingBytesOut: Long = 0
            private set

        override fun addRoamingConsumption(bytesIn: Long, bytesOut: Long): AppConsumption {
            roamingBytesIn += bytesIn
            roamingBytesOut += bytesOut
            return this
        }

        override var launches: Int = 0
            private set

        override var timeUsageInMillis: Long = 0L
            private set

        /**
         * Adds to the current values, while setUsageInfo replaces them: with 2 launches,
         * addUsageInfo(3, 500) gives 5, but setUsageInfo(3, 500) gives 3.
         */
        override fun addUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption {
            this.launches += launches
            timeUsageInMillis += usageTimeInMillis
            return this
        }

        override fun setUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption {
            this.launches = launches
            timeUsageInMillis = usageTimeInMillis
            return this
        }
    }

    val appConsumptionMap: MutableMap<Int, AppConsumption>
    val lastData: LastData

    /**
     * Returns false for an empty map; any single negative counter in any entry makes it true.
     */
    fun MutableMap<Int, AppConsumption>.hasNegativeValues(): Boolean =
        values.any { it.isNegativeConsumption() }

    /**
     * Either a positive launch count or a positive usage time is enough.
     */
    fun hasUsage(launches: Int, timeUsageInMillis: Long): Boolean {
        return launches > 0 || timeUsageInMillis > 0
    }

    fun isLastDataReady(): Boolean = lastData.networkType != Network.NETWORK_TYPE_UNASSIGNED

    /**
     * For a uid that is already present, the existing entry is returned unchanged, and the
     * appName, packageName and hasUsageStats passed in are ignored. A new DataAppConsumption is
     * still built on every call, because it is passed in as the default value.
     */
    fun getAppByUid(
        uid: Int,
        appName: String = "Unknown",
        packageName: String = "com.unknown",
        hasUsageStats: Boolean = false
    ): AppConsumption {
        // The new consumption acts as its own factory when the uid is not in the map yet
        return appConsumptionMap.getOrPut(uid, DataAppConsumption(uid, appName, packageName, hasUsageStats))
    }

    /**
     * Returns null when lastData has no cellData. The duration comes from
     * durationBetweenSnapshots, which reads the lastData property, not this argument.
     */
    fun createNetworkCellData(lastData: LastData): NetworkCellData? {
        val cellData = lastData.cellData ?: return null

        return CurrentNetworkCellData.Builder()
            .withDuration(durationBetweenSnapshots)
            .withConnectionType(lastData.connection)
            .withNetworkType(lastData.networkType)
            .withTime(lastData.datetime)
            .withWifiInfo(lastData.ssidInfo)
            .build(cellData)
    }

    /**
     * Requires at least one positive value and neither value negative: (0, 0) and (5, -1) give
     * false, while (5, 0) and (0, 3) give true.
     */
    fun isValidConsumption(bytesIn: Long, bytesOut: Long): Boolean {
        return (bytesIn > 0 && bytesOut >= 0) || (bytesOut > 0 && bytesIn >= 0)
    }

    /**
     * Does nothing when no GLOBAL entry exists. When tethering is enabled, the removed entry is
     * wrapped and stored under the tethering app's uid, replacing any entry already there. When
     * tethering is not enabled, the GLOBAL entry is simply dropped.
     */
    fun fixTethering() {
        appConsumptionMap.remove(TetheringStatus.GLOBAL.uid)?.apply {
            lastData.tetheringStatus.also { tetheringStatus ->
                if (tetheringStatus.isEnabled()) {
                    appConsumptionMap[tetheringStatus.uid] =
                        TetheringAppConsumption(tetheringStatus, this)
                }
            }
        }
    }

    /**
     * Checks the eight stored counters; the derived totals are not checked separately.
     */
    private fun AppConsumption.isNegativeConsumption(): Boolean {
        return this.wifiBytesIn < 0 || this.wifiBytesOut < 0 ||
            this.mobileBytesIn < 0 || this.mobileBytesOut < 0 ||
            this.roamingBytesIn < 0 || this.roamingBytesOut < 0 ||
            this.launches < 0 || this.timeUsageInMillis < 0
    }
}

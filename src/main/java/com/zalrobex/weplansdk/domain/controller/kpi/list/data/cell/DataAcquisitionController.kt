/*
 * Holds the shared logic for controllers that pair data consumption with the latest network and
 * cell snapshot, which implementations expose as lastData. The default methods build a
 * NetworkCellData from a timed consumption reading through the CurrentNetworkCellData builder, but
 * only when lastData carries cell data. Consumption updates reach
 * ConsumptionListener.onGeneralConsumptionChanged with whatever cell data is current. Cell records
 * reach onCellDataGenerated only when one could be built, and toSafeConsumptionData keeps negative
 * byte counters away from consumers.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.CurrentNetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.internet.model.InternetDataReadable
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.AcquisitionController
import kotlin.math.max

interface DataAcquisitionController: AcquisitionController<DataAcquisitionController.ConsumptionListener> {
    /**
     * The defaults describe an empty snapshot (start of today, unassigned network, unknown
     * connection, not roaming, no Wi-Fi or cell info), and implementations override what they
     * actually know.
     */
    interface LastData {
        /**
         * The default calls now() on each read, so it moves to the new midnight once the day
         * changes.
         */
        val datetime: WeplanDate
            get() = WeplanDateUtils.now().withTimeAtStartOfDay()

        val networkType: Network
            get() = Network.NETWORK_TYPE_UNASSIGNED

        val connection: Connection
            get() = Connection.UNKNOWN

        val isRoaming: Boolean
            get() = false

        val ssidInfo: WifiProviderInfo?
            get() = null

        val cellData: CellDataReadable?
            get() = null
    }

    val lastData: LastData

    /**
     * Measures milliseconds from the later of the last snapshot time and today's midnight up to
     * now, so the span never reaches into the previous day. For example, a snapshot at 23:00
     * yesterday read at 10:00 gives 10 hours, and a snapshot at 09:30 today read at 10:00 gives 30
     * minutes.
     */
    val durationBetweenSnapshots: Long get() {
        val dateTime = lastData.datetime
        val beginningOfDay = WeplanDateUtils.now().withTimeAtStartOfDay()

        val currentTime = WeplanDateUtils.nowMillis()
        return currentTime - max(dateTime.millis, beginningOfDay.millis)
    }

    interface ConsumptionListener {
        fun onGeneralConsumptionChanged(internetData: TimedInternetDataReadable, cellData: CellDataReadable?)
        fun onCellDataGenerated(networkCellData: NetworkCellData)
    }

    fun generateNetworkCellData(cellData: CellDataReadable,
                                totalInternetData: TimedInternetDataReadable): NetworkCellData {
        // Duration, connection, network type, start time, byte counters and Wi-Fi info all come
        // from the consumption reading, and cellData is attached only in build.
        return CurrentNetworkCellData.Builder()
            .withDuration(totalInternetData.getDurationInMillis())
            .withConnectionType(totalInternetData.getConnectionType())
            .withNetworkType(totalInternetData.getNetworkType())
            .withTime(totalInternetData.getDateTimeStart())
            .withDataConsumption(totalInternetData.getBytesReceived(), totalInternetData.getBytesSent())
            .withWifiInfo(totalInternetData.getSsidInfo())
            .build(cellData)
    }

    fun InternetDataReadable.hasNegativeValues(): Boolean {
        return getBytesSent() < 0 || getBytesReceived() < 0
    }

    /**
     * Returns null whenever lastData has no cell data, so no record is produced without a cell to
     * attach it to.
     */
    fun createCellData(internetData: TimedInternetDataReadable): NetworkCellData? {

        val cellData = lastData.cellData
        return if (cellData != null) {
            generateNetworkCellData(cellData, internetData)
        } else {
            null
        }

    }

    // Both byte counters are reported as zero when either of them is negative
    fun TimedInternetDataReadable.toSafeConsumptionData(): TimedInternetDataReadable {
        return object : TimedInternetDataReadable {
            /**
             * These three values are computed once, when the wrapper is created, so later changes
             * in the wrapped reading's counters are not reflected, while every other getter reads
             * through live. For example, sent 500 with received -1 yields 0 for both.
             */
            private val negativeValues = this@toSafeConsumptionData.hasNegativeValues()
            private val safeBytesSent = if (negativeValues) 0L else this@toSafeConsumptionData.getBytesSent()
            private val safeBytesReceived = if (negativeValues.not()) this@toSafeConsumptionData.getBytesReceived() else 0L

            override fun getDurationInMillis(): Long {
                return this@toSafeConsumptionData.getDurationInMillis()
            }

            override fun getSsidInfo(): WifiProviderInfo? {
                return this@toSafeConsumptionData.getSsidInfo()
            }

            override fun getBytesSent(): Long {
                return safeBytesSent
            }

            override fun getBytesReceived(): Long {
                return safeBytesReceived
            }

            override fun getConnectionType(): Connection {
                return this@toSafeConsumptionData.getConnectionType()
            }

            override fun getDateTimeStart(): WeplanDate {
                return this@toSafeConsumptionData.getDateTimeStart()
            }

            override fun getNetworkType(): Network {
                return this@toSafeConsumptionData.getNetworkType()
            }

            override fun getId(): Int {
                return this@toSafeConsumptionData.getId()
            }

            override fun getDatetimeEnd(): WeplanDate {
                return this@toSafeConsumptionData.getDatetimeEnd()
            }

        }
    }

    /**
     * lastData counts as ready only once its network type differs from the unassigned value that
     * LastData returns by default.
     */
    fun isLastDataReady(): Boolean {
        return lastData.networkType != Network.NETWORK_TYPE_UNASSIGNED
    }

    fun notifyConsumptionChanged(consumptionListener: ConsumptionListener,
                                 internetData: TimedInternetDataReadable) {
        // The cell data is passed on as-is and may be null, so listeners must handle consumption
        // without a cell.
        consumptionListener.onGeneralConsumptionChanged(internetData, lastData.cellData)
    }

    fun notifyCellDataGenerated(consumptionListener: ConsumptionListener,
                                internetData: TimedInternetDataReadable) {
        // The listener is not called at all when createCellData returns null.
        createCellData(internetData)?.run {
            consumptionListener.onCellDataGenerated(this)
        }
    }
}

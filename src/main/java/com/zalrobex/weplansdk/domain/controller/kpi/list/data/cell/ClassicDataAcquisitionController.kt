/*
 * Measures data traffic between snapshots. Each doSnapshot reads the counters, connection,
 * network, Wi-Fi, cell and tethering into an UpdatedLastData. When the last data is ready, it
 * turns the byte difference into a timed consumption record for the listener. The new reading is
 * always saved through the LastDataManager afterwards. The lastData property, read once at
 * construction, is the baseline for the differences.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.CellDataIdentifier
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetConsumption
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TrafficUsage
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.LastDataManager

internal class ClassicDataAcquisitionController(
    private val trafficUsage: TrafficUsage,
    private val eventDetectorProvider: EventDetectorProvider,
    private val tetheringRepository: TetheringRepository,
    lastDataManager: LastDataManager<ClassicLastData>
) : DataAcquisitionController {

    /**
     * This is read from the manager only once, when the controller is built, and it is never
     * reassigned here.
     */
    override val lastData: ClassicLastData = lastDataManager.get()
    private val lastDataManager = lastDataManager

    override fun doSnapshot(consumptionListener: DataAcquisitionController.ConsumptionListener) {

        // The stored cell data is passed in so the new reading can fall back to it when no current
        // cell is found.
        val updatedLastData =
            UpdatedLastData(
                trafficUsage,
                eventDetectorProvider.connectionEventDetector,
                eventDetectorProvider.wifiSsidEventDetector,
                eventDetectorProvider.networkEventDetector,
                eventDetectorProvider.cellIdentifierEventDetector,
                tetheringRepository,
                lastDataManager.get().cellData
            )

        // Listeners are notified only when this check passes, but the new reading is stored either
        // way.
        if (isLastDataReady()) {

            buildConsumptionData(updatedLastData).also {
                notifyConsumptionChanged(consumptionListener, it)
                notifyCellDataGenerated(consumptionListener, it)
            }
        }

        // This runs after notification, so the record built above still uses the older state.
        lastDataManager.update(updatedLastData)
    }

    private fun buildConsumptionData(lastData: ClassicLastData): TimedInternetDataReadable {
        // For example, a baseline of 1000 and a reading of 1500 give 500 bytes in.
        val totalBytesIn = lastData.bytesIn - this.lastData.bytesIn
        val totalBytesOut = lastData.bytesOut - this.lastData.bytesOut

        // Connection and network type come from the baseline (this.lastData), not from the new
        // reading.
        val consumptionData = TimedInternetConsumption.Builder()
            .withConsumption(totalBytesIn, totalBytesOut)
            .withDatetime(WeplanDateUtils.now())
            .withConnectionType(this.lastData.connection)
            .withNetworkType(this.lastData.networkType)
            .withDuration(durationBetweenSnapshots)

        // Only Wi-Fi records get SSID info.
        if (this.lastData.connection == Connection.WIFI) {
            consumptionData.withSsidInfo(this.lastData.ssidInfo)
        } else {
            // For non-Wi-Fi connections with tethering enabled in the baseline, withConnectionType
            // is called again with TETHERING.
            if (this.lastData.tetheringStatus.isEnabled()) {
                consumptionData.withConnectionType(Connection.TETHERING)
            }
        }

        return consumptionData.build()
    }

    /**
     * Any implementation that doesn't override these reports zero bytes and tethering disabled.
     */
    interface ClassicLastData : DataAcquisitionController.LastData {
        val bytesIn: Long
            get() = 0L
        val bytesOut: Long
            get() = 0L
        val tetheringStatus: TetheringStatus
            get() = TetheringStatus.DISABLED
    }

    /**
     * Every value except datetime is read once, when the object is constructed.
     */
    class UpdatedLastData(
        trafficUsage: TrafficUsage,
        dataConnectionIdentifier: EventGetter<Connection>,
        wifiIdentifier: EventGetter<WifiProviderInfo>,
        networkIdentifier: EventGetter<Network>,
        cellDataIdentifier: EventGetter<CellDataIdentifier>,
        tetheringRepository: TetheringRepository,
        previousCellData: CellDataReadable?
    ) : ClassicLastData {

        /**
         * The time is fixed at construction, and datetime rebuilds a WeplanDate from it on each
         * read.
         */
        private val timestampMillis: Long = WeplanDateUtils.nowMillis()
        override val datetime: WeplanDate
            get() = WeplanDate(timestampMillis)
        /**
         * NETWORK_TYPE_UNASSIGNED is used when the detector has no current network.
         */
        override val networkType: Network =
            networkIdentifier.getCurrentData() ?: Network.NETWORK_TYPE_UNASSIGNED
        /**
         * Roaming is false when there is no current connection.
         */
        override val isRoaming: Boolean = dataConnectionIdentifier.getCurrentData()?.isRoaming() ?: false
        override val connection: Connection =
            dataConnectionIdentifier.getCurrentData() ?: Connection.UNKNOWN
        // Carrier cell first, then the coverage-based fallback, then the previously known cell
        override val cellData: CellDataReadable? =
            cellDataIdentifier.getCurrentData()?.getCurrentCarrierCellData()
                ?: cellDataIdentifier.getCurrentData()?.getCurrentCellDataFallback(networkType.coverage)
                ?: previousCellData
        /**
         * These hold the counter values at construction time and are the minuend for the next
         * snapshot's difference.
         */
        override val bytesIn: Long = trafficUsage.bytesIn
        override val bytesOut: Long = trafficUsage.bytesOut
        override val ssidInfo: WifiProviderInfo? = wifiIdentifier.getCurrentData()
        override val tetheringStatus: TetheringStatus = tetheringRepository.tetheringStatus
    }

}

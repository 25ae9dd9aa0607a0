/*
 * Builds ping snapshots and sends them to registered listeners when mobility, screen, call,
 * network or alarm events arrive. processEvent decides which events start a request.
 * requestPingInfo gathers the radio, Wi-Fi and device context and asks the ping repository for a
 * result. notifyListeners then passes the assembled NetworkPingInfoData to every listener. A ping
 * is requested only when cell data is available, and a snapshot is sent only when both cell data
 * and a ping result exist. Cell data from the last successful ping is kept in companion state
 * shared by every instance.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController.SnapshotListener
import com.zalrobex.weplansdk.domain.controller.data.cell.CellDataIdentifier
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.CellDataKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.utils.async.doAsync
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Detector getters come from eventDetectorProvider, and the three repositories supply the ping
 * result, the current Wi-Fi data and the latest cell record.
 */
class PingAcquisitionController(
    eventDetectorProvider: EventDetectorProvider,
    private val pingAcquisitionRepository: PingAcquisitionRepository,
    private val wifiInfoRepository: WifiDataRepository,
    private val cellRepository: CellDataKpiRepository<CellDataSerializable>
) : SnapshotAcquisitionController<NetworkPingInfo> {

    /**
     * Values here belong to the class, so all controllers share them and a new instance does not
     * reset them.
     */
    companion object {
        private var latestCellDataSerializable: CellDataSerializable? = null
        // Cell data of the last request that returned a ping result
        private var lastPingCellData: CellDataReadable? = null
    }

    /**
     * Each getter is resolved lazily, so the provider is asked for a detector the first time a
     * request needs it, not during construction.
     */
    private val dataConnectionIdentifier: EventGetter<Connection> by lazy { eventDetectorProvider.connectionEventDetector }
    private val networkGetter: EventGetter<Network> by lazy { eventDetectorProvider.networkEventDetector }
    private val coveragegetter: EventGetter<Coverage> by lazy { eventDetectorProvider.coverageEventDetector }
    private val cellDataIdentifier: CellDataIdentifier by lazy { eventDetectorProvider.cellIdentifierEventDetector }
    private val mobilityStatusGetter: EventGetter<MobilityStatus> by lazy { eventDetectorProvider.mobilityStatusEventDetector }
    private val callStateEventGetter: EventGetter<CallState> by lazy { eventDetectorProvider.callStateEventDetector }
    private val screenStateGetter: EventGetter<ScreenState> by lazy { eventDetectorProvider.screenEventDetector }

    /**
     * A copy-on-write list lets notifyListeners iterate over a fixed snapshot even if listeners
     * are added or removed while it runs.
     */
    private val listeners = CopyOnWriteArrayList<SnapshotListener<NetworkPingInfo>>()

    /**
     * The contains check keeps a listener from being registered twice, so it receives each
     * snapshot once.
     */
    override fun addListener(snapshotListener: SnapshotListener<NetworkPingInfo>) {
        if (!listeners.contains(snapshotListener)) {
            listeners.add(snapshotListener)
        }
    }

    override fun removeListener(snapshotListener: SnapshotListener<NetworkPingInfo>) {
        if (listeners.contains(snapshotListener)) {
            listeners.remove(snapshotListener)
        }
    }

    /**
     * Only the triggering value is passed explicitly, and every other context field falls back to
     * its getter. Screen events count only when ACTIVE and call events only for OFFHOOK. Any other
     * event, including null, is ignored.
     */
    override fun processEvent(event: Any?) {
        when (event) {
            is MobilityStatus -> requestPingInfo(mobilityStatus = event)
            is ScreenState -> if (event == ScreenState.ACTIVE) requestPingInfo(screenState = event)
            is CallState.OFFHOOK -> requestPingInfo(callState = event)
            is Network -> requestPingInfo(network = event)
            is Alarm -> requestPingInfo()
            else -> {}
        }
    }

    /**
     * Default values are evaluated when the method is called, before the async block runs. Each
     * one falls back to an UNKNOWN constant when its getter has no data. For example, a Network
     * event supplies network, while mobility, screen and call state are read from their getters.
     */
    private fun requestPingInfo(
        mobilityStatus: MobilityStatus = mobilityStatusGetter.getCurrentData() ?: MobilityStatus.UNKNOWN,
        screenState: ScreenState = screenStateGetter.getCurrentData() ?: ScreenState.UNKNOWN,
        network: Network = networkGetter.getCurrentData() ?: Network.NETWORK_TYPE_UNKNOWN,
        callState: CallState = callStateEventGetter.getCurrentData() ?: CallState.UNKNOWN
    ) {

        doAsync {

            Logger.Log.tag("Ping").info("Calculating Ping Info...")
            // The date is captured before the ping request, so dateStart marks when the
            // measurement began.
            val date = WeplanDateUtils.now()
            val cellData = cellDataIdentifier.getCurrentDataCellData()
            val coverage = coveragegetter.getData() ?: Coverage.COVERAGE_UNKNOWN
            val connection = dataConnectionIdentifier.getData() ?: Connection.UNKNOWN
            val wifiData = wifiInfoRepository.getCurrent()
            latestCellDataSerializable = cellRepository.getLatest()

            // At this point lastPingCellData still holds the cell from the previous successful
            // ping, because it is only updated further down.
            Logger.Log.tag("Ping").info("Asking for Ping Info with cellId: ${cellData?.cellId} and latestCellId: ${lastPingCellData?.cellId}")

            // Without current cell data the repository is not queried at all, and pingInfo stays
            // null.
            val pingInfo: PingInfo? =
                if (cellData != null)
                    pingAcquisitionRepository.get()?.toSimplePingInfo()
                else null

            // This is updated only on a non-null result, so a failed ping keeps the cell of the
            // last successful one.
            if (pingInfo != null) {
                lastPingCellData = cellData
            }

            if (cellData != null) {
                if (pingInfo != null) {
                    Logger.Log.tag("Ping").info("Notifying Ping Info")
                } else {
                    Logger.Log.tag("Ping").info("Null Ping Info")
                }
            } else {
                Logger.Log.tag("Ping").info("Ping Skipped due to missing cellData")
            }

            // Both checks are needed because NetworkPingInfoData requires non-null ping and cell
            // data. The call state is reduced to its callStatus here.
            if (cellData != null && pingInfo != null) {
                notifyListeners(
                    NetworkPingInfoData(
                        pingInfo = pingInfo,
                        cellData = cellData,
                        network = network,
                        coverage = coverage,
                        connection = connection,
                        wifiData = wifiData,
                        dateStart = date,
                        mobility = mobilityStatus,
                        callStatus = callState.callStatus,
                        screenState = screenState
                    )
                )
            }
        }
    }

    /**
     * Listeners are called in registration order on the thread running the request. An exception
     * thrown by one listener stops delivery to the ones after it.
     */
    private fun notifyListeners(pingInfo: NetworkPingInfo) {
        for (listener in listeners) {
            listener.onNewSnapshot(pingInfo)
        }
    }


    /**
     * Immutable NetworkPingInfo implementation that holds the values of one request. wifiData may
     * be null when the repository has no current Wi-Fi data.
     */
    private class NetworkPingInfoData(
        override val pingInfo: PingInfo,
        override val cellData: CellDataReadable,
        override val network: Network,
        override val coverage: Coverage,
        override val connection: Connection,
        override val wifiData: WifiData?,
        override val dateStart: WeplanDate,
        override val mobility: MobilityStatus,
        override val callStatus: CallStatus,
        override val screenState: ScreenState
    ) : NetworkPingInfo
}

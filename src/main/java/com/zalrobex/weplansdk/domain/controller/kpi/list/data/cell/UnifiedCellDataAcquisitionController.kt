/*
 * Turns incoming events of any type into cell-data snapshots and passes each one to every
 * registered listener. On each processEvent call, a use-case flag is checked at that moment to
 * choose a by-date or a classic acquisition controller, which is then asked for a snapshot through
 * a listener bound to the triggering event. Generated cell data is wrapped so that its hint names
 * that event, then handed to each listener. Controllers are rebuilt on every call, but the
 * repositories and last-data managers are lazily created once and shared by every controller built
 * afterwards.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell

import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo
import android.content.Context

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.PowerStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.CellDataIdentifier
import com.zalrobex.weplansdk.domain.controller.data.cell.CellSnapshot
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.location.ProfiledLocation
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.DataActivity
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnologyTransition
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.sim.SimExtraInfo
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallIdentifier
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.AcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.LastDataManager
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.ClassicDataAcquisitionController.ClassicLastData
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.DataAcquisitionController.ConsumptionListener
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.DataAcquisitionControllerByDate.ByDateLastData
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.data.internet.acquisition.traffic.TrafficDataUsage
import com.zalrobex.weplansdk.repository.data.internet.detail.InternetDataDetailRepositoryFactory
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

/**
 * Entry point for snapshot acquisition; all state lives in this instance, so two instances keep
 * separate listeners and separate last-data caches.
 */
internal class UnifiedCellDataAcquisitionController(
    private val context: Context
) : SnapshotAcquisitionController<NetworkCellData> {

    /**
     * A lambda rather than a value, so the flag is read again on every event and a change takes
     * effect on the next processEvent without recreating this object.
     */
    private val canUseNewDataAcquisitionController: () -> Boolean = { getUsecaseInjector(context).canUseNewDataAcquisitionController() }
    private val eventDetectorProvider: EventDetectorProvider = context.getEventDetectorProvider()
    /**
     * The lazy dependencies below are built only when the controller kind that needs them is first
     * chosen: the traffic usage and tethering repository for the classic path, the internet detail
     * repository for the by-date path.
     */
    private val trafficUsage: TrafficDataUsage by lazy { TrafficDataUsage() }
    private val internetDataDetailRepository: InternetDataDetailRepository by lazy {
        InternetDataDetailRepositoryFactory.create(context, false)
    }
    private val tetheringRepository: TetheringRepository by lazy {
        getRepositoryInjector(context).tetheringRepository
    }
    /**
     * Kept here instead of inside a controller because controllers are recreated per event; this
     * way every by-date controller receives the same manager instance.
     */
    private val lastDataManager: CachedLastDataManager by lazy { CachedLastDataManager() }

    private val lastClassicDataManager: CachedClassicLastDataManager by lazy { CachedClassicLastDataManager() }
    /**
     * Listeners are notified in the order they were added.
     */
    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<NetworkCellData>>()

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<NetworkCellData>) {
        // The contains check keeps each listener in the list at most once, so adding the same
        // listener twice does not lead to double notifications.
        if (listeners.contains(snapshotListener).not()) {
            listeners.add(snapshotListener)
        }
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<NetworkCellData>) {
        if (listeners.contains(snapshotListener)) {
            listeners.remove(snapshotListener)
        }
    }

    // Chooses the acquisition controller anew on every call
    private val acquisitionController: () -> AcquisitionController<ConsumptionListener> = {
        if (canUseNewDataAcquisitionController()) {
            // A fresh controller per event; its persistent state comes only from the shared
            // manager passed in.
            DataAcquisitionControllerByDate(internetDataDetailRepository, eventDetectorProvider, lastDataManager)
        } else {
            ClassicDataAcquisitionController(trafficUsage, eventDetectorProvider, tetheringRepository, lastClassicDataManager)
        }
    }

    override fun processEvent(event: Any?) {
        // A new listener is created per call so that any data generated during this snapshot is
        // tagged with the event that triggered it.
        acquisitionController().doSnapshot(EventConsumptionListener(event))
    }

    /**
     * Every listener receives the same wrapped instance.
     */
    private fun notifyListeners(data: NetworkCellData) {
        listeners.forEach { it.onNewSnapshot(data) }
    }

    /**
     * Declared inner so it can reach the outer notifyListeners; general consumption changes are
     * ignored, and only generated cell data reaches listeners.
     */
    private inner class EventConsumptionListener(private val event: Any?) : ConsumptionListener {
        override fun onGeneralConsumptionChanged(
            internetData: TimedInternetDataReadable,
            cellData: CellDataReadable?
        ) {
            // NO-OP
        }

        /**
         * The wrapper leaves the data unchanged and replaces only its hint with one derived from
         * the event.
         */
        override fun onCellDataGenerated(networkCellData: NetworkCellData) {
            notifyListeners(NetworkCellDataWrapper(networkCellData, event))
        }

    }

    /**
     * In-memory holder for the by-date controller's last data; it starts as, and is reset to, an
     * empty marker object instead of null, so get always returns an instance.
     */
    class CachedLastDataManager : LastDataManager<ByDateLastData> {
        var lastData: ByDateLastData = EmptyByDateLastData()

        override fun get(): ByDateLastData {
            return lastData
        }

        override fun update(updatedLastData: ByDateLastData) {
            lastData = updatedLastData
        }

        override fun clear() {
            lastData = EmptyByDateLastData()
        }

        /**
         * Private marker meaning no data yet; outside code cannot create it, so only the initial
         * state and clear produce it.
         */
        private class EmptyByDateLastData : ByDateLastData
    }

    /**
     * Same pattern as the by-date manager, holding the classic controller's last data with its own
     * empty marker.
     */
    class CachedClassicLastDataManager : LastDataManager<ClassicLastData> {
        var lastData: ClassicLastData = EmptyClassicLastData()

        override fun get(): ClassicLastData {
            return lastData
        }

        override fun update(updatedLastData: ClassicLastData) {
            lastData = updatedLastData
        }

        override fun clear() {
            lastData = EmptyClassicLastData()
        }

        private class EmptyClassicLastData : ClassicLastData
    }

    /**
     * Decorator that forwards every accessor to the wrapped data, except getHint, which describes
     * the triggering event instead.
     */
    private class NetworkCellDataWrapper(
        private val networkCellData: NetworkCellData,
        private val event: Any?
    ) : NetworkCellData {

        /**
         * Label plus runtime class name, computed once on the first getHint call; for example, the
         * String event "boot" gives "boot (String)", while a null event gives "Unknown" with no
         * suffix because the safe calls yield null.
         */
        private val rawHint by lazy { "${hintOf(event)}${event?.javaClass?.simpleName?.let { " ($it)" } ?: ""}" }

        private fun hintOf(event: Any?): String {
            // Branches are tested top to bottom, so an event matching several of these types gets
            // the earliest label; a String event is used as its own label, and any other type
            // falls through to "Unknown".
            return when (event) {
                is BatteryInfo -> "BatteryInfo"
                is Connection -> "Connection"
                is Coverage -> "Coverage"
                is Network -> "Network"
                is PowerStatus -> "PowerStatus"
                is ScreenState -> "ScreenState"
                is CallIdentifier -> "CallIdentifier"
                is TetheringStatus -> "TetheringStatus"
                is SimExtraInfo -> "SimExtraInfo"
                is ScanWifiEvent -> "ScanWifiEvent"
                is DataActivity -> "DataActivity"
                is Unit -> "Unit"
                is ThroughputEventDetector.Throughput -> "Throughput"
                is CallState -> "CallState"
                is CellSnapshot -> "CellSnapshot"
                is RadioTechnologyTransition -> "RadioTechnologyTransition"
                is MobilityStatus -> "MobilityStatus"
                is ProfiledLocation -> "ProfiledLocation"
                is Alarm -> "Alarm"
                is WifiProviderInfo -> "WifiProviderInfo"
                is LocationReadable -> "Location"
                is CellDataIdentifier -> "CellDataIdentifier"
                is String -> event
                else -> "Unknown"
            }
        }

        /**
         * Whatever hint the wrapped data carried is not consulted here.
         */
        override fun getHint(): String = rawHint

        override fun getBytesIn(): Long {
            return networkCellData.getBytesIn()
        }

        override fun getBytesOut(): Long {
            return networkCellData.getBytesOut()
        }

        override fun getCellData(): CellDataReadable {
            return networkCellData.getCellData()
        }

        override fun getConnectionType(): Connection {
            return networkCellData.getConnectionType()
        }

        /**
         * Both the date property and getDateTime are forwarded separately, each to its own
         * counterpart on the wrapped data.
         */
        override val date: WeplanDate
            get() = networkCellData.date

        override fun getDateTime(): WeplanDate {
            return networkCellData.getDateTime()
        }

        override fun getDurationInMillis(): Long {
            return networkCellData.getDurationInMillis()
        }

        override fun getNetworkType(): Network {
            return networkCellData.getNetworkType()
        }

        override fun getWifiInfo(): WifiInfo? {
            return networkCellData.getWifiInfo()
        }

    }
}

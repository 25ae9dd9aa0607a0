/*
 * Builds indoor KPI snapshots whenever a mobility change, a Wi-Fi scan or an explicit
 * active-snapshot action arrives, and pushes each resulting IndoorData to the registered
 * listeners. processEvent is the single entry point. It routes trigger events to buildSnapshot,
 * which fills in every value the event did not carry from the latest state held by event detectors
 * and repositories. Screen-state events only record timestamps. Those timestamps and the listener
 * list are the only mutable state, and each snapshot reads the timestamps to report how long ago
 * the screen turned on or off.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.indoor

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryHealth
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryPluggedStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.controller.data.cell.CellSnapshot
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.location.ProfiledLocation
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.event.detector.ActionEvent
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The settings repository is read again on every snapshot, so changes to sensor settings apply to
 * the next snapshot without rebuilding the controller.
 */
class IndoorAcquisitionController(context: Context, private val indoorSettingsRepository: IndoorSettingsRepository) : SnapshotAcquisitionController<IndoorData> {

    /**
     * Plain list with no synchronization; addListener keeps each listener in it at most once.
     */
    private val snapshotListeners: MutableList<SnapshotAcquisitionController.SnapshotListener<IndoorData>> = mutableListOf()

    /**
     * These detectors are resolved lazily from the Context, so no provider lookup happens until
     * the first snapshot or screen-usage build actually needs the value.
     */
    private val mobilityStatusGetter: EventGetter<MobilityStatus> by lazy { context.getEventDetectorProvider().mobilityStatusEventDetector }
    private val scanWifiEventGetter: EventGetter<ScanWifiEvent> by lazy { context.getEventDetectorProvider().scanWifiEventDetector }
    private val ringerModeEventGetter: EventGetter<RingerMode> by lazy { context.getEventDetectorProvider().ringerModeEventDetector }
    private val connectionEventDetector: EventGetter<Connection> by lazy { context.getEventDetectorProvider().connectionEventDetector }
    private val networkEventDetector: EventGetter<Network> by lazy { context.getEventDetectorProvider().networkEventDetector }
    private val cellSnapshotEventDetector: EventGetter<CellSnapshot> by lazy { context.getEventDetectorProvider().cellSnapshotEventDetector }
    private val profiledLocationEventGetter: EventGetter<ProfiledLocation> by lazy { context.getEventDetectorProvider().profiledLocationEventDetector }
    private val batteryEventGetter: EventGetter<BatteryInfo> by lazy { context.getEventDetectorProvider().batteryEventDetector }
    private val screenStateEventGetter: EventGetter<ScreenState> by lazy { context.getEventDetectorProvider().screenEventDetector }

    private val wifiDataRepository: WifiDataRepository by lazy { context.getRepositoryInjector().wifiDataRepository }
    private val sensorRepository: SensorRepository by lazy { context.getRepositoryInjector().sensorRepository }

    /**
     * Null until the first ACTIVE or INACTIVE event is seen, in which case the matching elapsed
     * time in ScreenUsageInfo is null too.
     */
    private var screenOnLastDate: WeplanDate? = null
    private var screenOffLastDate: WeplanDate? = null

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<IndoorData>) {
        // The duplicate check ensures a listener registered twice is still notified only once per
        // snapshot.
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<IndoorData>) {
        if (snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.remove(snapshotListener)
        }
    }

    /**
     * A MobilityStatus event supplies the status and takes the scan from the scan getter; a
     * ScanWifiEvent does the reverse. ScreenState events never produce a snapshot. Null and any
     * other event are ignored unless they equal DoActiveSnapshot.
     */
    override fun processEvent(event: Any?) {
        when (event) {
            is MobilityStatus -> buildSnapshot(status = event)
            is ScanWifiEvent -> buildSnapshot(event = event)
            is ScreenState -> updateScreenState(event)
            else -> {
                // Uses an equality check rather than a type check, so only that exact ActionEvent
                // value triggers a snapshot with both parameters taken from the getters.
                if (event == ActionEvent.DoActiveSnapshot) {
                    buildSnapshot()
                }
            }
        }
    }

    private fun updateScreenState(state: ScreenState) {
        // Any other state, such as UNKNOWN, leaves both timestamps unchanged.
        when(state) {
            ScreenState.ACTIVE -> screenOnLastDate = WeplanDateUtils.now()
            ScreenState.INACTIVE -> screenOffLastDate = WeplanDateUtils.now()
            else -> {}
        }
    }

    // Values not given by the triggering event are taken from the latest known state
    private fun buildSnapshot(
        status: MobilityStatus = mobilityStatusGetter.getData() ?: MobilityStatus.UNKNOWN,
        event: ScanWifiEvent = scanWifiEventGetter.getData() ?: EmptyScanWifiEvent.EMPTY
    ) {
        // Sensor readings are taken at build time with the current settings, not at the moment the
        // triggering event occurred.
        val features = sensorRepository.getSnapshot(indoorSettingsRepository.getSensorSettings())
        val now = WeplanDateUtils.now().toLocalDate()
        val scanWifiData = event.scanWifiList
        val ringerMode = ringerModeEventGetter.getData() ?: RingerMode.Unknown
        val connection = connectionEventDetector.getData() ?: Connection.UNKNOWN
        val network = networkEventDetector.getData() ?: Network.NETWORK_TYPE_UNKNOWN
        // Null when the cell detector has no current snapshot; cellData, wifiInfo and location are
        // the only nullable fields passed on.
        val cellData = cellSnapshotEventDetector.getCurrentData()?.getCurrentDataCellData()
        val wifiInfo = wifiDataRepository.getCurrent()
        val location = profiledLocationEventGetter.getData()?.location
        // If no battery data exists yet, the EmptyBatteryInfo defaults are used so the snapshot
        // never carries a null battery.
        val batteryData = batteryEventGetter.getCurrentData() ?: EmptyBatteryInfo.EMPTY
        // Built at this moment, so its elapsed times are measured up to the snapshot build rather
        // than to the triggering event.
        val screenUsageInfo = buildScreenUsageInfo()

        notifySnapshotListeners(
            IndoorDataImpl(
                now,
                ringerMode,
                connection,
                network,
                cellData,
                wifiInfo,
                location,
                batteryData,
                status,
                scanWifiData,
                features,
                screenUsageInfo
            )
        )
    }

    private fun buildScreenUsageInfo(): ScreenUsageInfo {
        return object: ScreenUsageInfo {
            override val screenState: ScreenState = screenStateEventGetter.getData() ?: ScreenState.UNKNOWN
            /**
             * Example: screen turned on at 10,000 ms and snapshot built at 25,000 ms gives 15,000.
             * Each property calls nowMillis separately, so the on and off values may use slightly
             * different instants.
             */
            override val elapsedTimeFromScreenOnInMillis: Long? = screenOnLastDate?.millis?.let { WeplanDateUtils.nowMillis() - it }
            override val elapsedTimeFromScreenOffInMillis: Long? = screenOffLastDate?.millis?.let { WeplanDateUtils.nowMillis() - it }

            override fun toString(): String {
                // Absent elapsed values are left out entirely, giving for example "ScreenState:
                // ACTIVE, elapsedOn: 15000".
                return StringBuilder()
                    .append("ScreenState: ").append(screenState.name)
                    .append(elapsedTimeFromScreenOnInMillis?.let { ", elapsedOn: $it" } ?: "")
                    .append(elapsedTimeFromScreenOffInMillis?.let { ", elapsedOff: $it" } ?: "")
                    .toString()
            }
        }
    }

    private fun notifySnapshotListeners(data: IndoorData) {
        // Listeners run synchronously on the caller's thread in registration order, so a slow
        // listener delays the rest.
        snapshotListeners.forEach {
            it.onNewSnapshot(data)
        }
    }

    /**
     * Immutable holder for one snapshot. The mobility status and sensor list are kept private and
     * exposed only through currentMobility and currentSensorStatus.
     */
    private class IndoorDataImpl(override val date: WeplanDate,
                                       override val ringerMode: RingerMode,
                                       override val connection: Connection,
                                       override val network: Network,
                                       override val cellData: CellDataReadable?,
                                       override val wifiData: WifiData?,
                                       override val location: LocationReadable?,
                                       override val batteryInfo: BatteryInfo,
                                       private val mobilityStatus: MobilityStatus,
                                       override val scanWifiList: List<ScanWifiData>,
                                       private val sensorInfoList: List<SensorEventInfo>,
                                       override val screenUsageInfo: ScreenUsageInfo): IndoorData {
        override val currentMobility: MobilityStatus
            get() = mobilityStatus
        override val currentSensorStatus: List<SensorEventInfo>
            get() = sensorInfoList
    }

    /**
     * Used when no scan has been received yet; its list is empty, so the snapshot reports no
     * scanned networks.
     */
    private class EmptyScanWifiEvent : ScanWifiEvent {
        override val scanWifiList: List<ScanWifiData>
            get() = listOf()

        companion object {
            val EMPTY = EmptyScanWifiEvent()
        }
    }

    /**
     * Fallback when the battery detector has no current data, with every status set to its UNKNOWN
     * value and percentage set to 0.
     */
    private class EmptyBatteryInfo : BatteryInfo {
        override val status: BatteryStatus
            get() = BatteryStatus.UNKNOWN
        override val health: BatteryHealth
            get() = BatteryHealth.BATTERY_HEALTH_UNKNOWN
        override val pluggedStatus: BatteryPluggedStatus
            get() = BatteryPluggedStatus.UNKNOWN
        override val percentage: Float
            get() = 0f
        override val rawTemperature: Int
            get() = -1

        companion object {
            val EMPTY = EmptyBatteryInfo()
        }

    }
}

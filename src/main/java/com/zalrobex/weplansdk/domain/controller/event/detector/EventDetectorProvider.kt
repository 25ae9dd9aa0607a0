/*
 * Maps each Event to the detector that produces its data, so that callers can look up one detector
 * or getter, or a list of them, from an Event or an Event.Type. Implementations supply the
 * detector properties, and the default methods only route to them. getEventDetector(Event.Type)
 * resolves the Event with Event[type] and delegates to getEventDetector(Event), and the getter and
 * list methods also go through that method. The same object is handed out as an EventGetter, so a
 * caller can either start and stop a detector or only read its latest status.
 */
package com.zalrobex.weplansdk.domain.controller.event.detector

import com.zalrobex.weplansdk.domain.controller.data.OptInStatus
import com.zalrobex.weplansdk.domain.controller.data.PowerStatus
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.CellSnapshot
import com.zalrobex.weplansdk.domain.controller.data.location.ProfiledLocation
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.DataActivity
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnologyTransition
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.sim.SimExtraInfo
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.event.alarm.AlarmProvider
import com.zalrobex.weplansdk.domain.controller.event.permission.PermissionStatusChange
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallIdentifier
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.zalrobex.weplansdk.repository.controller.event.detector.CellDataIdentifierEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.LocationEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.PowerOnEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.WifiProviderEventDetector

interface EventDetectorProvider: AlarmProvider {

    val batteryEventDetector: EventDetector<BatteryInfo>
    val throughputEventDetector: EventDetector<ThroughputEventDetector.Throughput>
    val connectionEventDetector: EventDetector<Connection>
    val coverageEventDetector: EventDetector<Coverage>
    val networkEventDetector: EventDetector<Network>
    val screenEventDetector: EventDetector<ScreenState>
    val simEventDetector: EventDetector<SimExtraInfo>
    val optInStatusEventDetector: EventDetector<OptInStatus>
    /**
     * Defaults to the shared PowerOnEventDetector object, so every read returns that same instance
     * unless an implementation overrides it.
     */
    val powerOnEventDetector: EventDetector<PowerStatus> get() = PowerOnEventDetector
    val scanWifiEventDetector: EventDetector<ScanWifiEvent>
    val phoneCallEventDetector: EventDetector<CallIdentifier>
    val tetheringEventDetector: EventDetector<TetheringStatus>
    val userRegisteredEventDetector: EventDetector<Unit>
    val dataActivityEventDetector: EventDetector<DataActivity>
    val callStateEventDetector: EventDetector<CallState>
    val cellSnapshotEventDetector: EventDetector<CellSnapshot>
    val voiceRadioTransitionEventDetector: EventDetector<RadioTechnologyTransition>
    val dataRadioTransitionEventDetector: EventDetector<RadioTechnologyTransition>
    val mobilityStatusEventDetector: EventDetector<MobilityStatus>
    val profiledLocationEventDetector: EventDetector<ProfiledLocation>
    val ringerModeEventDetector: EventDetector<RingerMode>
    val usageStatsPermissionStatusChangeEventDetector: EventDetector<PermissionStatusChange.UsageStats>

    /**
     * Unlike the properties, this is a function, and each PowerOffEvent lookup calls it again.
     */
    fun powerOffEventDetector(): EventDetector<PowerStatus>
    /**
     * These four have concrete types rather than EventDetector<T>, but getEventDetector casts them
     * to EventDetector<T>, so they have to be EventDetector subtypes.
     */
    val wifiSsidEventDetector: WifiProviderEventDetector
    val locationEventDetector: LocationEventDetector
    val cellIdentifierEventDetector: CellDataIdentifierEventDetector
    val cellDataActionEventDetector: ActionEventDetector
    val appsDataActionEventDetector: ActionEventDetector
    val marketShareDataActionEventDetector: ActionEventDetector
    val activeSnapshotActionEventDetector: ActionEventDetector
    val kpiGlobalSettingsEventDetector: EventDetector<KpiGlobalSettings>

    /**
     * Returns the detector itself, seen only through its reading side.
     */
    fun <T> getEventGetter(event: Event<T>): EventGetter<T> {
        return getEventDetector(event)
    }

    /**
     * Keeps input order and size, so a repeated event yields its getter repeated.
     */
    fun getEventGetterList(eventList: List<Event<*>>): List<EventGetter<*>> {
        return eventList.map { event ->
            getEventGetter(event = event)
        }
    }

    /**
     * The caller does not know the data type that Event[type] resolves to, so the result is
     * star-projected.
     */
    fun getEventDetector(type: Event.Type): EventDetector<*> {
        return getEventDetector(event = Event[type])
    }

    fun <T> getEventDetector(event: Event<T>): EventDetector<T> {
        // This when is used as a value and has no else branch, so it has to name every Event case,
        // and adding an Event needs a branch here or the code stops compiling. The final cast is
        // unchecked because of erasure. If a branch pairs an Event<T> with a detector of another
        // data type, nothing catches it here, and it only fails where the data is used. The four
        // alarm cases return alarm detectors that this interface does not declare itself.
        return when (event) {
            // Unknown gets a detector whose start and stop do nothing, so this method always has a
            // detector to return.
            Event.Unknown -> UnknownEventDetector
            Event.PowerOnEvent -> powerOnEventDetector
            Event.PowerOffEvent -> powerOffEventDetector()
            Event.BatteryEvent -> batteryEventDetector
            Event.ConnectionEvent -> connectionEventDetector
            Event.CoverageEvent -> coverageEventDetector
            Event.NetworkEvent -> networkEventDetector
            Event.ScreenEvent -> screenEventDetector
            Event.TetheringEvent -> tetheringEventDetector
            Event.ScanWifiEvent -> scanWifiEventDetector
            Event.UserRegistrationEvent -> userRegisteredEventDetector
            Event.OptInStatusEvent -> optInStatusEventDetector
            Event.SimEvent -> simEventDetector
            Event.ThroughputEvent -> throughputEventDetector
            Event.DataActivityEvent -> dataActivityEventDetector
            Event.DeprecatedCallEvent -> phoneCallEventDetector
            Event.CallStateEvent -> callStateEventDetector
            Event.CellSnapshotEvent -> cellSnapshotEventDetector
            Event.VoiceRadioEvent -> voiceRadioTransitionEventDetector
            Event.DataRadioEvent -> dataRadioTransitionEventDetector
            Event.MobilityEvent -> mobilityStatusEventDetector
            Event.ProfiledLocationEvent -> profiledLocationEventDetector
            Event.RingerEvent -> ringerModeEventDetector
            Event.WifiProviderEvent -> wifiSsidEventDetector
            Event.NetLocationEvent -> locationEventDetector
            Event.NetCellEvent -> cellIdentifierEventDetector
            Event.Alarm15m -> alarm15Minutes
            Event.AlarmHourly -> alarmHourly
            Event.AlarmPreDay -> alarmPreDay
            Event.AlarmDaily -> alarmDaily
            Event.ActionCellEvent -> cellDataActionEventDetector
            Event.ActionAppsEvent -> appsDataActionEventDetector
            Event.ActionMarketShareEvent -> marketShareDataActionEventDetector
            Event.ActionActiveSnapshotEvent -> activeSnapshotActionEventDetector
            Event.UsageStatsPermissionEvent -> usageStatsPermissionStatusChangeEventDetector
        } as EventDetector<T>
    }

    /**
     * Keeps the input's order and size, with one detector per event, so duplicates repeat.
     */
    fun getEventDetectorList(eventList: List<Event<*>>): List<EventDetector<*>> {
        return eventList.map { event ->
            getEventDetector(event = event)
        }
    }

    /** No-op detector used for unknown events. */
    private object UnknownEventDetector: EventDetector<Unit>() {
        /**
         * Its data type is Unit, and the cast at the end of getEventDetector lets it serve as
         * EventDetector<T> for Event.Unknown.
         */
        override fun start() {}
        override fun stop() {}
    }
}

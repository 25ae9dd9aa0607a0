/*
 * Defines a closed set of event channels, where each singleton pairs a Type tag with the payload
 * class it carries. Type sorts the tags into broader Kinds. Integers become a Kind or a Type
 * through the companion get functions, which fall back to None or Unknown. A Type becomes its
 * singleton through Event[type], and one or more Kinds select their matching Types through
 * getByKindList.
 */
package com.zalrobex.weplansdk.domain.controller.event

import com.zalrobex.weplansdk.domain.controller.data.OptInStatus
import com.zalrobex.weplansdk.domain.controller.data.PowerStatus
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.CellDataIdentifier
import com.zalrobex.weplansdk.domain.controller.data.cell.CellSnapshot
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
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.detector.ActionEvent
import com.zalrobex.weplansdk.domain.controller.event.permission.PermissionStatusChange
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallIdentifier
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector

/**
 * TYPE is not read inside the class. It only binds each singleton to its payload class at compile
 * time, so a channel and its data type travel together, while `type` is the runtime tag.
 */
@Suppress("unused")
sealed class Event<TYPE>(val type: Type) {

    /**
     * Unit payload: the fallback channel, which Event[Type.Unknown] returns and which therefore
     * receives unmapped ordinals via Type.get.
     */
    object Unknown : Event<Unit>(Type.Unknown)
    object PowerOffEvent : Event<PowerStatus>(Type.PowerOff)
    object PowerOnEvent : Event<PowerStatus>(Type.PowerOn)
    object BatteryEvent : Event<BatteryInfo>(Type.Battery)
    object ConnectionEvent : Event<Connection>(Type.Connection)
    object CoverageEvent : Event<Coverage>(Type.Coverage)
    object NetworkEvent : Event<Network>(Type.Network)
    object ScreenEvent : Event<ScreenState>(Type.Screen)
    object DeprecatedCallEvent : Event<CallIdentifier>(Type.DeprecatedCall)
    object TetheringEvent : Event<TetheringStatus>(Type.Tethering)
    object SimEvent : Event<SimExtraInfo>(Type.Sim)
    /**
     * The payload class is written fully qualified because its simple name is the same as this
     * object's name.
     */
    object ScanWifiEvent : Event<com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent>(Type.ScanWifi)
    object DataActivityEvent : Event<DataActivity>(Type.DataActivity)
    /**
     * Carries Unit, so this channel signals that something happened without attaching data.
     */
    object UserRegistrationEvent : Event<Unit>(Type.UserRegistration)
    object OptInStatusEvent : Event<OptInStatus>(Type.OptInStatus)
    object ThroughputEvent : Event<ThroughputEventDetector.Throughput>(Type.Throughput)
    object CallStateEvent : Event<CallState>(Type.CallState)
    object CellSnapshotEvent : Event<CellSnapshot>(Type.CellSnapshot)
    /**
     * VoiceRadio and DataRadio share the same payload class, so only the `type` tag tells them
     * apart.
     */
    object VoiceRadioEvent : Event<RadioTechnologyTransition>(Type.VoiceRadio)
    object DataRadioEvent : Event<RadioTechnologyTransition>(Type.DataRadio)
    object MobilityEvent : Event<MobilityStatus>(Type.Mobility)
    object ProfiledLocationEvent : Event<ProfiledLocation>(Type.ProfiledLocation)
    object RingerEvent : Event<RingerMode>(Type.Ringer)
    object WifiProviderEvent : Event<WifiProviderInfo>(Type.WifiProvider)
    object NetLocationEvent : Event<LocationReadable>(Type.NetLocation)
    object NetCellEvent : Event<CellDataIdentifier>(Type.NetCell)
    /**
     * All four alarm channels carry Alarm, and the four Action channels below all carry
     * ActionEvent, so code that dispatches on the payload class alone cannot separate them.
     */
    object Alarm15m : Event<Alarm>(Type.Alarm15m)
    object AlarmHourly : Event<Alarm>(Type.AlarmHourly)
    object AlarmPreDay : Event<Alarm>(Type.AlarmPreDay)
    object AlarmDaily : Event<Alarm>(Type.AlarmDaily)
    object ActionCellEvent : Event<ActionEvent>(Type.ActionCellEvent)
    object ActionAppsEvent : Event<ActionEvent>(Type.ActionAppsEvent)
    object ActionMarketShareEvent : Event<ActionEvent>(Type.ActionMarketShareEvent)
    object ActionActiveSnapshotEvent : Event<ActionEvent>(Type.ActionActiveSnapshotEvent)
    object UsageStatsPermissionEvent : Event<PermissionStatusChange.UsageStats>(
        Type.UsageStats)


    /**
     * Coarse grouping of Types. Entry order fixes the ordinals: None 0, Legacy 1, Power 2, Device
     * 3, Alarm 4, Action 5, Permission 6.
     */
    enum class Kind {
        None,
        Legacy,
        Power,
        Device,
        Alarm,
        Action,
        Permission;

        companion object {
            /**
             * Linear search by ordinal. An integer outside 0..6 gives None rather than throwing,
             * so get(3) is Device while get(7) and get(-1) are both None. Reordering the entries
             * changes what every integer maps to.
             */
            fun get(ordinal: Int): Kind {
                return Kind.entries.firstOrNull {
                    it.ordinal == ordinal
                } ?: None
            }
        }
    }

    /**
     * Each tag names exactly one Kind. Declaration order fixes the ordinals 0..34 that Type.get
     * resolves, so new entries appended at the end leave existing numbers unchanged.
     */
    enum class Type(val kind: Kind) {
        Unknown(Kind.None),
        PowerOff(Kind.Power),
        PowerOn(Kind.Power),
        DeprecatedCall(Kind.Legacy),
        UserRegistration(Kind.None),
        OptInStatus(Kind.None),
        Battery(Kind.Device),
        Connection(Kind.Device),
        Coverage(Kind.Device),
        Network(Kind.Device),
        Screen(Kind.Device),
        Tethering(Kind.Device),
        Sim(Kind.Device),
        ScanWifi(Kind.Device),
        DataActivity(Kind.Device),
        Throughput(Kind.Device),
        CallState(Kind.Device),
        CellSnapshot(Kind.Device),
        VoiceRadio(Kind.Device),
        DataRadio(Kind.Device),
        Mobility(Kind.Device),
        ProfiledLocation(Kind.Device),
        Ringer(Kind.Device),
        WifiProvider(Kind.Device),
        NetLocation(Kind.Device),
        NetCell(Kind.Device),
        Alarm15m(Kind.Alarm),
        AlarmHourly(Kind.Alarm),
        AlarmPreDay(Kind.Alarm),
        AlarmDaily(Kind.Alarm),
        ActionCellEvent(Kind.Action),
        ActionAppsEvent(Kind.Action),
        ActionMarketShareEvent(Kind.Action),
        ActionActiveSnapshotEvent(Kind.Action),
        UsageStats(Kind.Permission);

        companion object {
            /**
             * Shortcut for a single kind. For example, Kind.Alarm gives the four alarm types and
             * Kind.Legacy gives only DeprecatedCall.
             */
            fun getByKind(kind: Kind) = getByKindList(kindList = listOf(kind))
            /**
             * Keeps declaration order and tests each Type once. Repeating a Kind in the list adds
             * no duplicates, and an empty list returns an empty list.
             */
            fun getByKindList(kindList: List<Kind>) = values().filter { it.kind in kindList }

            /**
             * Ordinal lookup with an Unknown fallback: get(6) is Battery, while get(35) or any
             * negative value is Unknown.
             */
            fun get(type: Int) = values().firstOrNull { it.ordinal == type } ?: Type.Unknown
        }
    }

    companion object {
        /**
         * The `when` has no else branch, so adding a Type entry fails to compile until it is
         * mapped here. The result is Event<*> because the payload type is not known from the tag,
         * so callers must cast to use it.
         */
        operator fun get(type: Type): Event<*> {
            return when (type) {
                Type.Unknown -> Unknown
                Type.PowerOff -> PowerOffEvent
                Type.PowerOn -> PowerOnEvent
                Type.DeprecatedCall -> DeprecatedCallEvent
                Type.Battery -> BatteryEvent
                Type.Connection -> ConnectionEvent
                Type.Coverage -> CoverageEvent
                Type.Network -> NetworkEvent
                Type.Screen -> ScreenEvent
                Type.Tethering -> TetheringEvent
                Type.Sim -> SimEvent
                Type.ScanWifi -> ScanWifiEvent
                Type.DataActivity -> DataActivityEvent
                Type.UserRegistration -> UserRegistrationEvent
                Type.OptInStatus -> OptInStatusEvent
                Type.Throughput -> ThroughputEvent
                Type.CallState -> CallStateEvent
                Type.UsageStats -> UsageStatsPermissionEvent
                Type.CellSnapshot -> CellSnapshotEvent
                Type.VoiceRadio -> VoiceRadioEvent
                Type.DataRadio -> DataRadioEvent
                Type.Mobility -> MobilityEvent
                Type.ProfiledLocation -> ProfiledLocationEvent
                Type.Ringer -> RingerEvent
                Type.WifiProvider -> WifiProviderEvent
                Type.NetLocation -> NetLocationEvent
                Type.NetCell -> NetCellEvent
                Type.Alarm15m -> Alarm15m
                Type.AlarmHourly -> AlarmHourly
                Type.AlarmPreDay -> AlarmPreDay
                Type.AlarmDaily -> AlarmDaily
                Type.ActionCellEvent -> ActionCellEvent
                Type.ActionAppsEvent -> ActionAppsEvent
                Type.ActionMarketShareEvent -> ActionMarketShareEvent
                Type.ActionActiveSnapshotEvent -> ActionActiveSnapshotEvent
            }
        }
    }

}

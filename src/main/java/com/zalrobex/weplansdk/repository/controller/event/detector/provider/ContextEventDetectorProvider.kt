/*
 * Creates and hands out the event detectors the SDK uses, all built from one Android Context. Each
 * detector is a lazy property, so it is only constructed when something first reads it, and later
 * reads return that same instance. Some detectors share dependencies: the network, location, cell
 * identifier and cell snapshot detectors all receive the same coverage detector. The two cell
 * detectors also reuse the same location detector, so reading one of them can build several others
 * first. Alarm detectors are not built here but passed through from an alarm provider, and the
 * action detectors are taken straight from ActionEventDetector.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector.provider

import android.content.Context
import com.zalrobex.user.utils.OSVersionUtils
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
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.alarm.AlarmProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.ActionEventDetector
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.event.permission.PermissionStatusChange
import com.zalrobex.weplansdk.domain.controller.kpi.getKpiControllerProvider
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallIdentifier
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsEventDetector
import com.zalrobex.weplansdk.repository.alarm.getAlarmProvider
import com.zalrobex.weplansdk.repository.controller.event.detector.BatteryEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.CallStateEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.CellDataIdentifierEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.CellSnapshotEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.ConnectionEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.CoverageEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.DataActivityEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.LocationEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.LocationEventDetectorFactory
import com.zalrobex.weplansdk.repository.controller.event.detector.MobilityStatusEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.NetworkEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.PhoneCallEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.PowerOffEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.ProfiledLocationEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.RadioTransitionEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.RingerModeEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.ScanWifiEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.ScreenEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.SimEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.TetheringEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.UserRegisteredEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.WifiProviderEventDetector
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Serves both as AlarmProvider and EventDetectorProvider. The context is captured by the lazy
 * initializers below, so it stays referenced until each of them has run.
 */
internal class ContextEventDetectorProvider(context: Context): AlarmProvider, EventDetectorProvider {

    /**
     * Unlike the detectors, this is obtained eagerly when the provider is constructed. The four
     * alarm getters at the end read from it on every access instead of caching its results here.
     */
    private val alarmProvider: AlarmProvider = context.getAlarmProvider()

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads from different threads
     * still produce one instance per property. The opt-in detector is not constructed here; it is
     * the settingsKpi taken from the KPI controller provider, so that provider and this one hand
     * out the same object.
     */
    private val optInStatusDetector by lazy { context.getKpiControllerProvider().settingsKpi }
    private val batteryDetector by lazy { BatteryEventDetector(context) }
    private val connectivityDetector by lazy { ConnectionEventDetector(context) }
    private val simInfoDetector by lazy { SimEventDetector(context) }
    private val coverageDetector by lazy { CoverageEventDetector(context) }
    /**
     * Reading networkDetector first forces coverageDetector to be created if needed, so both end
     * up holding the same coverage instance rather than separate copies.
     */
    private val networkDetector by lazy { NetworkEventDetector(context, coverageDetector) }
    /**
     * The concrete location detector is whatever LocationEventDetectorFactory.create returns for
     * this context and the shared coverage detector. The cell detectors below reuse this single
     * instance.
     */
    private val locationDetector by lazy {
        LocationEventDetectorFactory.create(
            context,
            coverageDetector
        )
    }
    /**
     * First access builds the location detector and the coverage detector if they do not exist
     * yet. For example, reading cellIdentifierEventDetector before anything else constructs
     * coverage, then location, then this detector.
     */
    private val cellDetector by lazy { CellDataIdentifierEventDetector(context, locationDetector, coverageDetector) }
    private val powerOffEventDetector by lazy { PowerOffEventDetector(context) }
    private val screenDetector by lazy { ScreenEventDetector(context) }
    private val callDetector by lazy { PhoneCallEventDetector(context) }
    /**
     * The tethering repository is fetched from the repository injector only when this detector is
     * first needed, not when the provider is created.
     */
    private val tetheringDetector by lazy {
        TetheringEventDetector(
            context.getRepositoryInjector().tetheringRepository
        )
    }
    private val scanWifiDetector by lazy { ScanWifiEventDetector(context) }
    private val dataActivityDetector by lazy { DataActivityEventDetector(context) }
    private val userRegisteredDetector by lazy { UserRegisteredEventDetector(context) }
    private val wifiSsidDetector by lazy { WifiProviderEventDetector(context) }
    private val throughputDetector by lazy { ThroughputEventDetector(context) }
    private val callStateDetector by lazy { CallStateEventDetector(context) }
    /**
     * Takes the same location and coverage instances as cellDetector, so both cell detectors
     * observe one shared pair of dependencies.
     */
    private val cellSnapshotDetector by lazy { CellSnapshotEventDetector(context, locationDetector, coverageDetector) }
    /**
     * Voice and data transitions are separate nested subclasses of RadioTransitionEventDetector,
     * each exposed through its own property.
     */
    private val voiceRadioTechnologyTransition by lazy { RadioTransitionEventDetector.VoiceRadioTransitionEventDetector(context) }
    private val dataRadioTechnologyTransition by lazy { RadioTransitionEventDetector.DataRadioTransitionEventDetector(context) }
    private val mobilityStatusDetector by lazy { MobilityStatusEventDetector(context) }
    private val profiledLocationDetector by lazy { ProfiledLocationEventDetector(context) }
    private val ringerModeDetector by lazy { RingerModeEventDetector(context) }
    /**
     * As with tethering, the settings repository is looked up from the injector only on first
     * access.
     */
    private val kpiGlobalSettingsDetector by lazy {
        KpiGlobalSettingsEventDetector(
            context.getRepositoryInjector().kpiGlobalSettingsRepository
        )
    }
    private val usageStatsPermissionStatusDetector: EventDetector<PermissionStatusChange.UsageStats> by lazy {
        if (OSVersionUtils.isGreaterOrEqualThanKitkat()) {
            UsageStatsPermissionEventDetector(context)
        } else object: EventDetector<PermissionStatusChange.UsageStats>() {
            // Usage stats are not available before KitKat, so permission is always reported as not granted
            override fun getCurrentData(): PermissionStatusChange.UsageStats? = PermissionStatusChange.UsageStats(false)

            /**
             * start and stop do nothing because the reported value never changes. getCurrentData
             * builds a new UsageStats object on each call, so callers should compare results by
             * value rather than by identity.
             */
            override fun start() {}

            override fun stop() {}
        }
    }

    /**
     * Each getter below only returns its cached lazy instance, so reading a property for the first
     * time is what constructs the detector and its dependencies.
     */
    override val optInStatusEventDetector: EventDetector<OptInStatus> get() = optInStatusDetector

    override val batteryEventDetector: EventDetector<BatteryInfo> get() = batteryDetector

    override val connectionEventDetector: EventDetector<Connection> get() = connectivityDetector

    override val coverageEventDetector: EventDetector<Coverage> get() = coverageDetector

    override val networkEventDetector: EventDetector<Network> get() = networkDetector

    /**
     * Exposed as a function rather than a property. It has the same name as the private property,
     * which Kotlin allows because functions and properties live in separate namespaces.
     */
    override fun powerOffEventDetector(): EventDetector<PowerStatus> = powerOffEventDetector

    override val screenEventDetector: EventDetector<ScreenState> get() = screenDetector

    override val phoneCallEventDetector: EventDetector<CallIdentifier> get() = callDetector

    override val tetheringEventDetector: EventDetector<TetheringStatus> get() = tetheringDetector

    override val simEventDetector: EventDetector<SimExtraInfo> get() = simInfoDetector

    override val scanWifiEventDetector: EventDetector<ScanWifiEvent> get() = scanWifiDetector

    override val dataActivityEventDetector: EventDetector<DataActivity> get() = dataActivityDetector

    override val userRegisteredEventDetector: EventDetector<Unit> get() = userRegisteredDetector

    /**
     * Returns the concrete WifiProviderEventDetector type instead of EventDetector, so callers can
     * reach its own members. The location and cell identifier getters below do the same.
     */
    override val wifiSsidEventDetector: WifiProviderEventDetector get() = wifiSsidDetector

    override val throughputEventDetector: EventDetector<ThroughputEventDetector.Throughput> get() = throughputDetector

    override val callStateEventDetector: EventDetector<CallState> get() = callStateDetector

    override val cellSnapshotEventDetector: EventDetector<CellSnapshot> get() = cellSnapshotDetector

    override val voiceRadioTransitionEventDetector: EventDetector<RadioTechnologyTransition> get() = voiceRadioTechnologyTransition

    override val dataRadioTransitionEventDetector: EventDetector<RadioTechnologyTransition> get() = dataRadioTechnologyTransition

    override val mobilityStatusEventDetector: EventDetector<MobilityStatus> get() = mobilityStatusDetector

    override val profiledLocationEventDetector: EventDetector<ProfiledLocation> get() = profiledLocationDetector

    override val ringerModeEventDetector: EventDetector<RingerMode> get() = ringerModeDetector

    override val kpiGlobalSettingsEventDetector: EventDetector<KpiGlobalSettings> get() = kpiGlobalSettingsDetector

    /**
     * Returns whichever implementation the version check selected: the real permission detector or
     * the constant not-granted one.
     */
    override val usageStatsPermissionStatusChangeEventDetector: EventDetector<PermissionStatusChange.UsageStats> get() {
        return usageStatsPermissionStatusDetector
    }

    override val locationEventDetector: LocationEventDetector get() {
        return locationDetector
    }

    override val cellIdentifierEventDetector: CellDataIdentifierEventDetector get() {
        return cellDetector
    }

    /**
     * The action detectors are not built from the context and are not cached here. Each getter
     * returns the member of ActionEventDetector named in its body.
     */
    override val cellDataActionEventDetector: ActionEventDetector get() {
        return ActionEventDetector.CellDataAction
    }
    override val appsDataActionEventDetector: ActionEventDetector get() {
        return ActionEventDetector.AppsDataAction
    }

    override val marketShareDataActionEventDetector: ActionEventDetector get() {
        return ActionEventDetector.MarketShareDataAction
    }

    override val activeSnapshotActionEventDetector: ActionEventDetector get() {
        return ActionEventDetector.ActiveSnapshot
    }

    /**
     * Each alarm getter forwards to alarmProvider on every read, so the instance returned is
     * whatever that provider returns at the time.
     */
    override val alarm15Minutes: EventDetector<Alarm> get() {
        return alarmProvider.alarm15Minutes
    }

    override val alarmDaily: EventDetector<Alarm> get() {
        return alarmProvider.alarmDaily
    }

    override val alarmHourly: EventDetector<Alarm> get() {
        return alarmProvider.alarmHourly
    }

    override val alarmPreDay: EventDetector<Alarm> get() {
        return alarmProvider.alarmPreDay
    }
}

/*
 * Declares the KPI controllers and synchronizers that an implementation must supply as read-only
 * properties, plus a factory method for the user registration synchronizer. The default
 * getController method maps each Kpi case to its controller property, so callers can look a
 * controller up by key instead of by property name. The synchronizers and the two legacy
 * controllers are not reachable through getController and are read directly from their properties.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.kpi.legacy.CallKpi
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput.LegacyAppThroughputKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.active.snapshot.ActiveSnapshotKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.BatteryKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.PhoneCallKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.AppCellTrafficKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.AppUsageKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.CellDataKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.MobilitySnapshotKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.PingKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.ScreenUsageKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.AppThroughputKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.GlobalThroughputKpi
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.ScanWifiKpi
import com.zalrobex.weplansdk.domain.controller.kpi.settings.RemoteSettingsUpdater
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.MarketShareSynchronizer
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.SimSynchronizer
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.UserRegistrationStatusSynchronizer
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.WifiProviderSynchronizer
import com.zalrobex.weplansdk.domain.user.NewUserCallback

interface KpiProvider {

    val globalKpiSettingsSync: KpiSync
    val settingsKpi: RemoteSettingsUpdater
    val scanWifiSnapshotKpiController: ScanWifiKpi
    val cellDataKpiController: CellDataKpi
    val legacyCallKpiController: CallKpi
    val phoneCallKpiController: PhoneCallKpi
    val locationGroupKpiController: LocationGroupKpi
    val pingKpiController: PingKpi
    /**
     * Unlike the properties, this takes a NewUserCallback as an argument, so the synchronizer it
     * returns is built around whatever callback the caller passes in.
     */
    fun createUserRegistrationStatusSynchronizer(newUserCallback: NewUserCallback): UserRegistrationStatusSynchronizer
    val userInfoSynchronyzer: KpiSync
    val marketShareSynchronizer: MarketShareSynchronizer
    val simSynchronizer: SimSynchronizer
    val versionsSynchronizer: KpiSync
    val batteryKpiController: BatteryKpi
    val mobilitySnapshotKpiController: MobilitySnapshotKpi
    val appThroughputKpiController: AppThroughputKpi
    val legacyAppThroughputKpi: LegacyAppThroughputKpi
    val globalThroughputKpiController: GlobalThroughputKpi
    val appCellTrafficKpiController: AppCellTrafficKpi
    val indoorKpiController: IndoorKpi
    val appUsageKpiController: AppUsageKpi
    val screenUsageKpiController: ScreenUsageKpi
    val networkDevicesKpiController: NetworkDevicesKpi
    val wifiProviderSynchronizer : WifiProviderSynchronizer
    val activeSnapshotKpiController: ActiveSnapshotKpi

    /**
     * Returns the controller with out-projected type arguments, so callers can read from it but
     * cannot pass typed values into it without a cast; for example, Kpi.Ping yields
     * pingKpiController.
     */
    fun getController(kpi: Kpi): KpiController<out Any?, out Any> {
        // The when is used as a value and has no else branch, so it must cover every Kpi case;
        // adding a new Kpi case will not compile until a branch is added here.
        return when (kpi) {
            Kpi.LocationGroup -> locationGroupKpiController
            Kpi.ScanWifi -> scanWifiSnapshotKpiController
            Kpi.CellData -> cellDataKpiController
            Kpi.PhoneCall -> phoneCallKpiController
            Kpi.Ping -> pingKpiController
            Kpi.Battery -> batteryKpiController
            Kpi.Mobility -> mobilitySnapshotKpiController
            Kpi.GlobalThrouhput -> globalThroughputKpiController
            Kpi.AppThroughput -> appThroughputKpiController
            Kpi.AppCellTraffic -> appCellTrafficKpiController
            Kpi.Indoor -> indoorKpiController
            Kpi.AppUsage -> appUsageKpiController
            Kpi.Screen -> screenUsageKpiController
            Kpi.NetworkDevices -> networkDevicesKpiController
            Kpi.ActiveSnapshot -> activeSnapshotKpiController
        }
    }
}

/*
 * Declares one getter per repository the SDK uses, each typed by its domain interface, so callers
 * depend on no concrete store. ContextRepositoryInjector implements it with lazy properties: a
 * getter's first call builds the repository, and later calls on the same injector return that
 * instance. Shared pieces reach other repositories through the implementation: the preferences
 * manager, the data API calls and the account repository are passed into others as they are built.
 * The generic getters fix each KPI repository's element type, which the implementation sometimes
 * reaches through an unchecked cast.
 */
package com.zalrobex.weplansdk.repository;

import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository;

import com.zalrobex.weplansdk.domain.controller.data.cell.repository.CellIdentityRepository;
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable;
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.CellDataKpiRepository;
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository;
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository;
import com.zalrobex.user.domain.sim.repository.SimRepository;
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository;
import com.zalrobex.weplansdk.domain.api.caller.FirehoseRepository;
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls;
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLogRepository;
import com.zalrobex.weplansdk.repository.network_operator.NetworkInfoRepository;
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository;
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.BatteryKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable;
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository;
import com.zalrobex.weplansdk.domain.user.UserInfoRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.PhoneCallKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable;
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable;
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable;
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.PingKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.ScreenUsageKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage;
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.ScanWifiSnapshotKpiRepository;
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager;
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatusRepository;
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderInfoRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput.AppThroughputBanFreeRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.AppCellTrafficKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.AppUsageKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.MobilitySnapshotKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete;
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.AppThroughputKpiRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable;
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.GlobalThroughputKpiRepository;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage;

/**
 * The SDK's repositories, one instance of each; Context.getRepositoryInjector() hands it out.
 */
public interface RepositoryInjector {

    /**
     * The implementation passes this instance into many repositories it builds, among them the KPI
     * settings, event configuration, indoor, network devices and Firehose repositories.
     */
    PreferencesManager getPreferencesManager();

    /**
     * The implementation shares this instance with the Wi-Fi provider repository.
     */
    SdkDataApiCalls getSdkDataApiCalls();

    /**
     * GlobalKpiSyncPolicy uses a repository of this type. Valid stored settings block a sync even
     * while shouldUpdateRemotely is true.
     */
    KpiGlobalSettingsRepository getKpiGlobalSettingsRepository();

    ListeningTetheringRepository getTetheringRepository();

    TriggerSettingsRepository getEventConfigurationRepository();

    /**
     * In the implementation, the extra-data lambdas given to KPI repositories read this
     * repository's default, data-SIM or voice-SIM extra data at each call.
     */
    AccountInfoRepository getAccountRepository();

    /**
     * Implemented as the account repository's simRepo, not a separate store. NewSimSyncPolicy asks
     * a SimRepository whether the phone and the SDK are synced.
     */
    SimRepository getSimRepository();

    UserInfoRepository getUserInfoRepository();

    BatteryKpiRepository<BatteryStatusSerializable> getBatteryStatusRepository();

    PingKpiRepository getPingRepository();

    PingAcquisitionRepository getPingAcquisitionRepository();

    /**
     * The implementation casts the factory's result to this type; only the raw interface is
     * checked at runtime.
     */
    PhoneCallKpiRepository<PhoneCallSerializable> getPhoneCallRepository();

    ScreenUsageKpiRepository<ScreenUsage> getScreenUsageRepository();

    /**
     * Has the same return type as getActiveSnapshotRepository but returns a different instance, so
     * which store is read depends on the getter called.
     */
    IndoorKpiRepository<IndoorDataSerializable> getIndoorRepository();

    IndoorKpiRepository<IndoorDataSerializable> getActiveSnapshotRepository();

    ScanWifiSnapshotKpiRepository getScanWifiSnapshotRepository();

    NetworkDevicesKpiRepository<NetworkDevicesSerializable> getNetworkDevicesRepository();

    MobilitySnapshotKpiRepository<MobilitySnapshotComplete> getMobilitySnapshotRepository();

    MobilityStatusRepository getMobilityStatusRepository();

    LocationGroupKpiRepository getLocationGroupRepository();

    GlobalThroughputKpiRepository getGlobalThroughputRepository();

    AppThroughputKpiRepository<AppThroughputSerializable> getAppThroughputRepository();

    AppThroughputBanFreeRepository getAppThroughputBanFreeRepository();

    AppCellTrafficKpiRepository<AppCellTraffic> getAppCellTrafficRepository();

    AppUsageKpiRepository<AppUsage> getAppUsageRepository();

    /**
     * WifiProviderSynchronizer reaches this as the wifiProviderRepository property and calls
     * checkByBssid with the current Wi-Fi's BSSID and SSID.
     */
    WifiProviderInfoRepository getWifiProviderRepository();

    SensorRepository getSensorRepository();

    /**
     * WifiProviderSynchronizer calls getCurrent on this; a null result makes its sync do nothing.
     */
    WifiDataRepository getWifiDataRepository();

    ProfileLocationRepository getProfileLocationRepository();

    /**
     * Returns the repository built with the data SIM's extra data. getCellIdentityRepository
     * returns a different object from the same factory.
     */
    CellDataKpiRepository<CellDataSerializable> getCellDataRepository();

    AlarmLogRepository getAlarmLogRepository();

    NetworkInfoRepository getNetworkInfoRepository();

    FirehoseRepository getFirehoseRepository();

    /**
     * The implementation builds this from the context alone, with no extra data.
     */
    CellIdentityRepository getCellIdentityRepository();
}

package com.zalrobex.weplansdk.repository;

import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls;
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository;
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository;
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
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository;
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager;

/**
 * The SDK's repositories, one instance of each; Context.getRepositoryInjector() hands it out.
 */
public interface RepositoryInjector {

    PreferencesManager getPreferencesManager();

    SdkDataApiCalls getSdkDataApiCalls();

    KpiGlobalSettingsRepository getKpiGlobalSettingsRepository();

    ListeningTetheringRepository getTetheringRepository();

    TriggerSettingsRepository getEventConfigurationRepository();

    PingKpiRepository getPingRepository();

    PingAcquisitionRepository getPingAcquisitionRepository();

    PhoneCallKpiRepository<PhoneCallSerializable> getPhoneCallRepository();

    ScreenUsageKpiRepository<ScreenUsage> getScreenUsageRepository();

    IndoorKpiRepository<IndoorDataSerializable> getIndoorRepository();

    IndoorKpiRepository<IndoorDataSerializable> getActiveSnapshotRepository();

    ScanWifiSnapshotKpiRepository getScanWifiSnapshotRepository();

    NetworkDevicesKpiRepository<NetworkDevicesSerializable> getNetworkDevicesRepository();

    SensorRepository getSensorRepository();
}

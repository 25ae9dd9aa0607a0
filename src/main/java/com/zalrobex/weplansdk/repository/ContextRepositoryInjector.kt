package com.zalrobex.weplansdk.repository

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.PhoneCallKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.PingKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.ScreenUsageKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.ScanWifiSnapshotKpiRepository
import com.zalrobex.weplansdk.repository.account.AccountRepositoryFactory
import com.zalrobex.weplansdk.repository.active.snapshot.ActiveSnapshotRepositoryFactory
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallFactory
import com.zalrobex.weplansdk.repository.call.PhoneCallRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPingDataSource
import com.zalrobex.weplansdk.repository.indoor.IndoorRepositoryFactory
import com.zalrobex.weplansdk.repository.network.devices.NetworkDevicesRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingAcquisitionRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingDataRepository
import com.zalrobex.weplansdk.repository.scanwifi.ScanWifiRepositoryFactory
import com.zalrobex.weplansdk.repository.screen.ScreenUsageRepositoryFactory
import com.zalrobex.weplansdk.repository.sensor.SensorRepositoryFactory
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository
import com.zalrobex.weplansdk.repository.controller.event.settings.EventConfigurationRepositoryFactory
import com.zalrobex.weplansdk.repository.controller.kpi.settings.KpiGlobalSettingsRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.repository.tethering.TetheringRepositoryFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Builds each repository from the application context on first use.
 */
internal class ContextRepositoryInjector(private val context: Context) : RepositoryInjector {

    private val preferences by lazy { PreferenceFactory.create(context) }
    private val sdkDataApi by lazy { SdkDataApiCallFactory.get(context) }
    private val kpiGlobalSettings by lazy { KpiGlobalSettingsRepositoryFactory.create(preferences) }
    private val tethering by lazy { TetheringRepositoryFactory.create(context) }

    override fun getPreferencesManager(): PreferencesManager = preferences

    override fun getSdkDataApiCalls(): SdkDataApiCalls = sdkDataApi

    override fun getKpiGlobalSettingsRepository(): KpiGlobalSettingsRepository = kpiGlobalSettings

    override fun getTetheringRepository(): ListeningTetheringRepository = tethering

    private val eventConfiguration by lazy { EventConfigurationRepositoryFactory.create(preferences) }

    override fun getEventConfigurationRepository(): TriggerSettingsRepository = eventConfiguration

    /**
     * The line plan each record is stored under: the data SIM's for pings, the voice SIM's for
     * calls, the default one for the rest.
     */
    private val account by lazy { AccountRepositoryFactory.create(context) }
    private val ping by lazy { PingDataRepository(SqlPingDataSource(context) { account.dataExtraData }) }
    private val pingAcquisition by lazy { PingAcquisitionRepositoryFactory.create(context) { account.dataExtraData } }
    private val phoneCall by lazy { PhoneCallRepositoryFactory.create(context) { account.voiceExtraData } }
    private val screenUsage by lazy { ScreenUsageRepositoryFactory.create(context) { account.defaultExtraData } }
    private val indoor by lazy { IndoorRepositoryFactory.create(context, preferences) { account.defaultExtraData } }
    private val activeSnapshot by lazy { ActiveSnapshotRepositoryFactory.create(context, preferences) { account.defaultExtraData } }
    private val scanWifi by lazy { ScanWifiRepositoryFactory.create(context) { account.defaultExtraData } }
    private val networkDevices by lazy { NetworkDevicesRepositoryFactory.create(context, preferences) { account.defaultExtraData } }

    override fun getPingRepository(): PingKpiRepository = ping

    override fun getPingAcquisitionRepository(): PingAcquisitionRepository = pingAcquisition

    // The stored entities are read and deleted as the records the KPIs work with.
    @Suppress("UNCHECKED_CAST")
    override fun getPhoneCallRepository(): PhoneCallKpiRepository<PhoneCallSerializable> =
        phoneCall as PhoneCallKpiRepository<PhoneCallSerializable>

    override fun getScreenUsageRepository(): ScreenUsageKpiRepository<ScreenUsage> = screenUsage

    @Suppress("UNCHECKED_CAST")
    override fun getIndoorRepository(): IndoorKpiRepository<IndoorDataSerializable> =
        indoor as IndoorKpiRepository<IndoorDataSerializable>

    @Suppress("UNCHECKED_CAST")
    override fun getActiveSnapshotRepository(): IndoorKpiRepository<IndoorDataSerializable> =
        activeSnapshot as IndoorKpiRepository<IndoorDataSerializable>

    override fun getScanWifiSnapshotRepository(): ScanWifiSnapshotKpiRepository = scanWifi

    override fun getNetworkDevicesRepository(): NetworkDevicesKpiRepository<NetworkDevicesSerializable> = networkDevices

    private val sensor by lazy { SensorRepositoryFactory.create(context) }

    override fun getSensorRepository(): SensorRepository = sensor
}

/*
 * Acts as the RepositoryInjector for one Context. Each repository is created by Kotlin's lazy
 * delegate the first time its getter is called, and that same instance is returned afterwards, so
 * nothing is built until a caller asks for it. The preferences manager, the data API calls and the
 * account repository are built on demand by whichever repository needs them first. Most KPI
 * repositories receive a lambda that reads an extra-data property of the account repository each
 * time it runs, rather than a value captured at creation. Several getters narrow a factory's
 * result to a typed KPI repository with an unchecked cast.
 */
package com.zalrobex.weplansdk.repository

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.zalrobex.weplansdk.repository.location.ProfileLocationRepositoryFactory

import com.zalrobex.weplansdk.domain.controller.data.cell.repository.CellIdentityRepository
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.CellDataKpiRepository
import com.zalrobex.weplansdk.repository.data.cell_data.CellDataRepositoryFactory
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository
import com.zalrobex.weplansdk.repository.sensor.SensorRepositoryFactory
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository
import com.zalrobex.weplansdk.repository.wifi.WifiDataRepositoryFactory
import com.zalrobex.weplansdk.domain.api.caller.FirehoseRepository
import com.zalrobex.weplansdk.repository.api.FirehoseRepositoryFactory
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatusRepository
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderInfoRepository
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.AppCellTrafficKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.AppUsageKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.MobilitySnapshotKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.AppThroughputKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.GlobalThroughputKpiRepository
import com.zalrobex.weplansdk.repository.data.app.AppCellTrafficRepositoryFactory
import com.zalrobex.weplansdk.repository.data.app.AppThroughputBanFreeRepositoryFactory
import com.zalrobex.weplansdk.repository.data.app.AppUsageRepositoryFactory
import com.zalrobex.weplansdk.repository.data.internet.WifiProviderRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.location.LocationGroupRepositoryFactory
import com.zalrobex.weplansdk.repository.mobility.MobilitySnapshotRepositoryFactory
import com.zalrobex.weplansdk.repository.mobility.MobilityStatusRepositoryFactory
import com.zalrobex.weplansdk.repository.throughput.AppThroughputRepositoryFactory
import com.zalrobex.weplansdk.repository.throughput.GlobalThroughputRepositoryFactory
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLogRepository
import com.zalrobex.weplansdk.repository.alarm.log.AlarmLogRepositoryFactory
import com.zalrobex.weplansdk.repository.network_operator.NetworkInfoRepository
import com.zalrobex.weplansdk.repository.network_operator.NetworkInfoRepositoryFactory
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.BatteryKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository
import com.zalrobex.weplansdk.domain.user.UserInfoRepository
import com.zalrobex.weplansdk.repository.account.AccountRepositoryFactory
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallFactory
import com.zalrobex.weplansdk.repository.battery.BatteryStatusRepositoryFactory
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
import com.zalrobex.weplansdk.repository.active.snapshot.ActiveSnapshotRepositoryFactory
import com.zalrobex.weplansdk.repository.call.PhoneCallRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPingDataSource
import com.zalrobex.weplansdk.repository.indoor.IndoorRepositoryFactory
import com.zalrobex.weplansdk.repository.network.devices.NetworkDevicesRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingAcquisitionRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingDataRepository
import com.zalrobex.weplansdk.repository.scanwifi.ScanWifiRepositoryFactory
import com.zalrobex.weplansdk.repository.screen.ScreenUsageRepositoryFactory
import com.zalrobex.weplansdk.repository.controller.event.settings.EventConfigurationRepositoryFactory
import com.zalrobex.weplansdk.repository.controller.kpi.settings.KpiGlobalSettingsRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.repository.tethering.TetheringRepositoryFactory
import com.zalrobex.weplansdk.repository.user.UserInfoRepositoryFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Builds each repository from the application context on first use; the KPI repositories read the
 * account's current extra data from the account repository.
 */
internal class ContextRepositoryInjector(private val context: Context) : RepositoryInjector {

    /**
     * Whichever lazy below takes preferences builds it first. The default lazy delegate is
     * synchronized, so concurrent first calls still create one instance per injector.
     */
    private val preferences by lazy { PreferenceFactory.create(context) }
    /**
     * This one object is also passed to the Wi-Fi provider repository, so getSdkDataApiCalls and
     * that repository share it.
     */
    private val sdkDataApi by lazy { SdkDataApiCallFactory.get(context) }
    /**
     * Calling getKpiGlobalSettingsRepository first also creates preferences, because this factory
     * takes that manager.
     */
    private val kpiGlobalSettings by lazy { KpiGlobalSettingsRepositoryFactory.create(preferences) }
    private val tethering by lazy { TetheringRepositoryFactory.create(context) }
    /**
     * Shares the same preferences manager as the KPI settings repository.
     */
    private val eventConfiguration by lazy { EventConfigurationRepositoryFactory.create(preferences) }
    /**
     * Every extra-data lambda in this class and getSimRepository read this. Whichever of them is
     * used first builds it.
     */
    private val account by lazy { AccountRepositoryFactory.create(context) }
    private val userInfo by lazy { UserInfoRepositoryFactory.create(context) }

    /**
     * The stored rows are BatteryStatusSerializable; the repository hands them out as such.
     */
    @Suppress("UNCHECKED_CAST")
    private val batteryStatus by lazy {
        // The lambda reaches the factory unevaluated, so each time the repository calls it, the
        // account's current defaultExtraData is read. The cast checks only the raw
        // BatteryKpiRepository type at runtime. A wrong element type would surface later as a
        // ClassCastException where a record is used.
        BatteryStatusRepositoryFactory.create(context) { account.defaultExtraData }
            as BatteryKpiRepository<BatteryStatusSerializable>
    }

    /**
     * Returns the lazy instance: the first call constructs it, and later calls from any thread get
     * the same object.
     */
    override fun getPreferencesManager(): PreferencesManager = preferences

    override fun getSdkDataApiCalls(): SdkDataApiCalls = sdkDataApi

    /**
     * Shares its preferences with getPreferencesManager, so both read and write the same settings.
     */
    override fun getKpiGlobalSettingsRepository(): KpiGlobalSettingsRepository = kpiGlobalSettings

    override fun getTetheringRepository(): ListeningTetheringRepository = tethering

    override fun getEventConfigurationRepository(): TriggerSettingsRepository = eventConfiguration

    /**
     * The KPIs' records are kept under the account line the user module holds at each write.
     */
    private val getExtraData = { account.defaultExtraData }

    /**
     * getExtraData is a plain val set during construction, and this lazy reads it only on first
     * access, so it is already set when used.
     */
    private val mobilitySnapshot by lazy { MobilitySnapshotRepositoryFactory.create(context, getExtraData) }
    /**
     * Takes the preferences manager and no extra-data lambda, unlike the snapshot repository
     * above.
     */
    private val mobilityStatus by lazy { MobilityStatusRepositoryFactory.create(context, preferences) }
    private val locationGroup by lazy { LocationGroupRepositoryFactory.create(context, getExtraData) }
    /**
     * Gets both the per-call extra data and the shared preferences.
     */
    private val globalThroughput by lazy { GlobalThroughputRepositoryFactory.create(context, getExtraData, preferences) }
    private val appThroughput by lazy { AppThroughputRepositoryFactory.create(context, getExtraData) }
    /**
     * Built with get and the context only; it receives no extra data.
     */
    private val appThroughputBanFree by lazy { AppThroughputBanFreeRepositoryFactory.get(context) }
    private val appCellTraffic by lazy { AppCellTrafficRepositoryFactory.create(context, getExtraData) }
    private val appUsage by lazy { AppUsageRepositoryFactory.create(context, getExtraData) }
    private val wifiProvider by lazy {
        // The last argument is a check, not data. It reports whether the account's current default
        // extra data is valid, and it is evaluated each time the repository calls it.
        WifiProviderRepositoryFactory.create(context, sdkDataApi) { account.defaultExtraData.isValid() }
    }

    override fun getMobilitySnapshotRepository(): MobilitySnapshotKpiRepository<MobilitySnapshotComplete> = mobilitySnapshot

    override fun getMobilityStatusRepository(): MobilityStatusRepository = mobilityStatus

    override fun getLocationGroupRepository(): LocationGroupKpiRepository = locationGroup

    override fun getGlobalThroughputRepository(): GlobalThroughputKpiRepository = globalThroughput

    override fun getAppThroughputRepository(): AppThroughputKpiRepository<AppThroughputSerializable> = appThroughput

    override fun getAppThroughputBanFreeRepository(): AppThroughputBanFreeRepository = appThroughputBanFree

    /**
     * There is no cast here, so the factory's result already has this element type.
     */
    override fun getAppCellTrafficRepository(): AppCellTrafficKpiRepository<AppCellTraffic> = appCellTraffic

    override fun getAppUsageRepository(): AppUsageKpiRepository<AppUsage> = appUsage

    override fun getWifiProviderRepository(): WifiProviderInfoRepository = wifiProvider

    /**
     * Built with the shared preferences and no extra-data lambda.
     */
    private val profileLocation by lazy { ProfileLocationRepositoryFactory.create(context, preferences) }

    override fun getProfileLocationRepository(): ProfileLocationRepository = profileLocation

    /**
     * The extra-data lambdas read this same account instance, so callers and KPI repositories see
     * one account repository.
     */
    override fun getAccountRepository(): AccountInfoRepository = account

    /**
     * Not built here. It reads the account repository's simRepo property on each call, so its
     * lifetime follows the account repository.
     */
    override fun getSimRepository(): SimRepository = account.simRepo

    override fun getUserInfoRepository(): UserInfoRepository = userInfo

    /**
     * Returns the instance narrowed by the unchecked cast in batteryStatus.
     */
    override fun getBatteryStatusRepository(): BatteryKpiRepository<BatteryStatusSerializable> = batteryStatus

    /**
     * The line plan each record is stored under: the data SIM's for pings, the voice SIM's for
     * calls, the default one for the rest.
     */
    private val ping by lazy { PingDataRepository(SqlPingDataSource(context) { account.dataExtraData }) }
    /**
     * Like ping, it reads dataExtraData each time its lambda runs, but a factory creates it rather
     * than a direct constructor.
     */
    private val pingAcquisition by lazy { PingAcquisitionRepositoryFactory.create(context) { account.dataExtraData } }
    private val phoneCall by lazy { PhoneCallRepositoryFactory.create(context) { account.voiceExtraData } }
    /**
     * Screen usage, indoor, active snapshot, scan Wi-Fi and network devices all read
     * defaultExtraData per call. Indoor, active snapshot and network devices also take the shared
     * preferences.
     */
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

    /**
     * Returned without a cast, unlike the phone-call getter just above.
     */
    override fun getScreenUsageRepository(): ScreenUsageKpiRepository<ScreenUsage> = screenUsage

    /**
     * indoor and activeSnapshot are two separate instances from different factories, returned as
     * the same interface type. Callers therefore choose the store by the getter they call. The
     * cast checks only the raw IndoorKpiRepository type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getIndoorRepository(): IndoorKpiRepository<IndoorDataSerializable> =
        indoor as IndoorKpiRepository<IndoorDataSerializable>

    /**
     * Narrowed in the same unchecked way as getIndoorRepository, but returns the active snapshot
     * factory's instance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActiveSnapshotRepository(): IndoorKpiRepository<IndoorDataSerializable> =
        activeSnapshot as IndoorKpiRepository<IndoorDataSerializable>

    override fun getScanWifiSnapshotRepository(): ScanWifiSnapshotKpiRepository = scanWifi

    /**
     * No cast is needed, so the factory already yields this element type.
     */
    override fun getNetworkDevicesRepository(): NetworkDevicesKpiRepository<NetworkDevicesSerializable> = networkDevices

    /**
     * The KPIs' records are kept under the account line the user module holds at each write.
     */

    private val sensor by lazy { SensorRepositoryFactory.create(context) }

    override fun getSensorRepository(): SensorRepository = sensor

    /**
     * Built from the context alone. WifiProviderSynchronizer asks its getCurrent for the Wi-Fi the
     * device is on.
     */
    private val wifiData by lazy { WifiDataRepositoryFactory.create(context) }

    override fun getWifiDataRepository(): WifiDataRepository = wifiData

    /**
     * Stores cell records under the data SIM's extra data, read at each call, as ping does.
     */
    private val cellData by lazy { CellDataRepositoryFactory.create(context) { account.dataExtraData } }

    // The stored rows are read and deleted as the records the KPI works with.
    @Suppress("UNCHECKED_CAST")
    override fun getCellDataRepository(): CellDataKpiRepository<CellDataSerializable> =
        cellData as CellDataKpiRepository<CellDataSerializable>

    /**
     * Built from the context alone, with no extra data or preferences.
     */
    private val alarmLog by lazy { AlarmLogRepositoryFactory.create(context) }
    private val networkInfo by lazy { NetworkInfoRepositoryFactory.create(context) }

    override fun getAlarmLogRepository(): AlarmLogRepository = alarmLog

    override fun getNetworkInfoRepository(): NetworkInfoRepository = networkInfo

    /**
     * Takes the shared preferences manager.
     */
    private val firehose by lazy { FirehoseRepositoryFactory.create(context, preferences) }

    override fun getFirehoseRepository(): FirehoseRepository = firehose

    /**
     * A second product of CellDataRepositoryFactory. It is an object separate from cellData and is
     * built without any extra-data lambda.
     */
    private val cellIdentity by lazy { CellDataRepositoryFactory.createCellIdentityRepository(context) }

    override fun getCellIdentityRepository(): CellIdentityRepository = cellIdentity

}




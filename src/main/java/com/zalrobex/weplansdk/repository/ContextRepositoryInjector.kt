package com.zalrobex.weplansdk.repository

import android.content.Context
import com.zalrobex.user.domain.auth.usecase.UserManager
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
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallFactory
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
     * The KPIs' records are kept under the account line the user module holds at each write.
     */
    private val getExtraData = { UserManager.getCurrentExtraData() }

    private val mobilitySnapshot by lazy { MobilitySnapshotRepositoryFactory.create(context, getExtraData) }
    private val mobilityStatus by lazy { MobilityStatusRepositoryFactory.create(context, preferences) }
    private val locationGroup by lazy { LocationGroupRepositoryFactory.create(context, getExtraData) }
    private val globalThroughput by lazy { GlobalThroughputRepositoryFactory.create(context, getExtraData, preferences) }
    private val appThroughput by lazy { AppThroughputRepositoryFactory.create(context, getExtraData) }
    private val appThroughputBanFree by lazy { AppThroughputBanFreeRepositoryFactory.get(context) }
    private val appCellTraffic by lazy { AppCellTrafficRepositoryFactory.create(context, getExtraData) }
    private val appUsage by lazy { AppUsageRepositoryFactory.create(context, getExtraData) }
    private val wifiProvider by lazy {
        WifiProviderRepositoryFactory.create(context, sdkDataApi) { UserManager.getCurrentExtraData().isValid() }
    }

    override fun getMobilitySnapshotRepository(): MobilitySnapshotKpiRepository<MobilitySnapshotComplete> = mobilitySnapshot

    override fun getMobilityStatusRepository(): MobilityStatusRepository = mobilityStatus

    override fun getLocationGroupRepository(): LocationGroupKpiRepository = locationGroup

    override fun getGlobalThroughputRepository(): GlobalThroughputKpiRepository = globalThroughput

    override fun getAppThroughputRepository(): AppThroughputKpiRepository<AppThroughputSerializable> = appThroughput

    override fun getAppThroughputBanFreeRepository(): AppThroughputBanFreeRepository = appThroughputBanFree

    override fun getAppCellTrafficRepository(): AppCellTrafficKpiRepository<AppCellTraffic> = appCellTraffic

    override fun getAppUsageRepository(): AppUsageKpiRepository<AppUsage> = appUsage

    override fun getWifiProviderRepository(): WifiProviderInfoRepository = wifiProvider
}

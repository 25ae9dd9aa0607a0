package com.zalrobex.weplansdk.repository

import android.content.Context
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository
import com.zalrobex.weplansdk.domain.user.UserInfoRepository
import com.zalrobex.weplansdk.repository.account.AccountRepositoryFactory
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallFactory
import com.zalrobex.weplansdk.repository.controller.event.settings.EventConfigurationRepositoryFactory
import com.zalrobex.weplansdk.repository.controller.kpi.settings.KpiGlobalSettingsRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.repository.tethering.TetheringRepositoryFactory
import com.zalrobex.weplansdk.repository.user.UserInfoRepositoryFactory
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

    private val account by lazy { AccountRepositoryFactory.create(context) }
    private val userInfo by lazy { UserInfoRepositoryFactory.create(context) }

    override fun getAccountRepository(): AccountInfoRepository = account

    override fun getSimRepository(): SimRepository = account.simRepo

    override fun getUserInfoRepository(): UserInfoRepository = userInfo
}

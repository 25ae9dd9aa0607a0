/*
 * Supplies the SDK's sync policies from an Android context, building each one only on first access
 * and keeping it for later reads. Shared collaborators (the preferences manager, the SIM
 * repository and the connectivity event getter) are lazy too, so only the dependencies of policies
 * actually requested get created. The account-data supplier is taken eagerly at construction and
 * handed to the first-12-hours, new-SIM and SIM-record policies. Each overridden property just
 * returns its cached policy, so repeated reads yield the same object.
 */
package com.zalrobex.weplansdk.repository.controller.event.policy

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.sim.SimRecordChecker
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.policy.sync.AnySyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.First12HoursSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.GlobalKpiSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.NewSimSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.OptInSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.RemoteSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SimRecordSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicyProvider
import com.zalrobex.weplansdk.domain.controller.policy.sync.UnregisteredUserSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.UserInfoSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.WifiOnlySyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.WifiProviderSyncPolicy
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class ContextSyncPolicyProvider(context: Context): SyncPolicyProvider {

    /**
     * Shared by the remote policy and the SIM record checker, so both work against the same
     * preferences instance.
     */
    private val preferencesManager: PreferencesManager by lazy {
        PreferenceFactory.create(context)
    }

    private val simRepository: SimRepository by lazy {
        context.getRepositoryInjector().simRepository
    }

    /**
     * Only the Wi-Fi-only policy uses this, so it is created when that policy is first built.
     */
    private val connectivityEventGetter: EventGetter<Connection> by lazy {
        context.getEventDetectorProvider().connectionEventDetector
    }

    /**
     * Unlike the other fields this is read when the provider is constructed, so the use-case
     * injector is touched even if no policy is ever requested; policies receive the function
     * itself rather than a snapshot of the account data.
     */
    private val accountExtraData: () -> AccountExtraDataReadable =
        context.getUsecaseInjector().getExtraData.byDefault

    private val optInPolicy: SyncPolicy by lazy {
        OptInSyncPolicy(context)
    }

    private val unregisteredUserPolicy: SyncPolicy by lazy {
        UnregisteredUserSyncPolicy(context)
    }

    private val wifiOnlyPolicy: SyncPolicy by lazy {
        WifiOnlySyncPolicy(connectivityEventGetter)
    }

    private val wifiProviderPolicy: SyncPolicy by lazy {
        WifiProviderSyncPolicy(context)
    }

    private val first12HoursPolicy: SyncPolicy by lazy {
        First12HoursSyncPolicy(accountExtraData)
    }

    private val anyPolicy: SyncPolicy by lazy {
        AnySyncPolicy()
    }

    /**
     * Kept as its concrete type because the provider interface exposes remoteSyncPolicy as
     * RemoteSyncPolicy rather than as plain SyncPolicy.
     */
    private val remotePolicy: RemoteSyncPolicy by lazy {
        RemoteSyncPolicy(preferencesManager)
    }

    private val newSimPolicy: SyncPolicy by lazy {
        NewSimSyncPolicy(simRepository, accountExtraData)
    }

    private val simRecordPolicy: SyncPolicy by lazy {
        // A fresh SimRecordChecker is built here around the same shared SIM repository and
        // preferences manager used elsewhere in this class.
        SimRecordSyncPolicy(SimRecordChecker(simRepository, preferencesManager), accountExtraData)
    }

    private val userInfoPolicy: SyncPolicy by lazy {
        UserInfoSyncPolicy()
    }

    /**
     * Fetches its repository straight from the injector instead of through a shared field; stored
     * as GlobalKpiSyncPolicy but exposed below only as SyncPolicy.
     */
    private val kpiGlobalSettingsPolicy: GlobalKpiSyncPolicy by lazy {
        GlobalKpiSyncPolicy(context.getRepositoryInjector().kpiGlobalSettingsRepository)
    }

    override val optInSyncPolicy: SyncPolicy
        get() = optInPolicy

    override val unregisteredUserSyncPolicy: SyncPolicy
        get() = unregisteredUserPolicy

    override val wifiOnlySyncPolicy: SyncPolicy
        get() = wifiOnlyPolicy

    override val wifiProviderSyncPolicy: SyncPolicy
        get() = wifiProviderPolicy

    override val anySyncPolicy: SyncPolicy
        get() = anyPolicy

    override val first12HoursSyncPolicy: SyncPolicy
        get() = first12HoursPolicy

    override val newSimSyncPolicy: SyncPolicy
        get() = newSimPolicy

    override val simRecordSyncPolicy: SyncPolicy
        get() = simRecordPolicy

    override val userInfoSyncPolicy: SyncPolicy
        get() = userInfoPolicy

    override val remoteSyncPolicy: RemoteSyncPolicy
        get() = remotePolicy

    override val kpiGlobalSettingsSyncPolicy: SyncPolicy
        get() = kpiGlobalSettingsPolicy

}

package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.domain.init.SdkConfigurable
import com.zalrobex.weplansdk.domain.user.NewUserCallback
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

/**
 * Registers the SDK user through the SDK configuration, so that its listeners (the callback and the
 * user-registered event detector) hear how it ended.
 */
class UserRegistrationStatusSynchronizer(
    private val context: Context,
    private val newUserCallback: NewUserCallback
) : KpiSync {

    override var syncPolicy: SyncPolicy = SyncPolicyProviderSingleton.get(context).unregisteredUserSyncPolicy

    private val sdkConfiguration: SdkConfigurable by lazy {
        context.getUsecaseInjector().sdkConfiguration.apply { addListener(newUserCallback) }
    }

    override fun sync() {
        sdkConfiguration.checkUser()
    }
}

package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.domain.user.NewUserCallback
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

/**
 * Registers the SDK user; the callback hears how it ended.
 */
class UserRegistrationStatusSynchronizer(
    private val context: Context,
    private val newUserCallback: NewUserCallback
) : KpiSync {

    override var syncPolicy: SyncPolicy = SyncPolicyProviderSingleton.get(context).unregisteredUserSyncPolicy

    override fun sync() {
        context.getUsecaseInjector().registerUser(
            onError = { newUserCallback.onUserRegistrationError(it) },
            onSuccess = { newUserCallback.onUserRegistered() }
        )
    }
}

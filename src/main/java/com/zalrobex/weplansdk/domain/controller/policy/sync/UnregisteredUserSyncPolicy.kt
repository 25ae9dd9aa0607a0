package com.zalrobex.weplansdk.domain.controller.policy.sync

import android.content.Context
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

/**
 * Syncs while the account has no valid relations, that is, while the user is not registered.
 */
class UnregisteredUserSyncPolicy(private val context: Context) : SyncPolicy {
    override fun canSync(): Boolean =
        !context.getUsecaseInjector().getExtraData.byDefault().isValid()
}

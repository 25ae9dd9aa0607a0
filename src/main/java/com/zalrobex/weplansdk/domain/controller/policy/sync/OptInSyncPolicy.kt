/*
 * Allows syncing only while the account's default extra data reports opt-in, looked up through the
 * use-case injector reached from the Context.
 */
package com.zalrobex.weplansdk.domain.controller.policy.sync

import android.content.Context
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

/**
 * Retrieves [com.zalrobex.user.domain.auth.model.AccountExtraDataReadable]
 */
class OptInSyncPolicy(context: Context): SyncPolicy {

    /**
     * As a lambda, the lookup runs again on every canSync call, so opt-in changes are seen without
     * rebuilding the policy.
     */
    private val optInChecker: () -> Boolean = {
        context.getUsecaseInjector()
            .getExtraData
            .byDefault()
            .isOptIn()
    }

    /**
     * Requires the account to be OptIn
     */
    override fun canSync(): Boolean {
        return optInChecker.invoke()
    }
}

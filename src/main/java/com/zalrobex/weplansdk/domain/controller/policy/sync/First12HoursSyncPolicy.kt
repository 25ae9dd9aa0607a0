package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

/**
 * Sync only during the first 12 hours after the account was created.
 */
class First12HoursSyncPolicy(private val getExtraData: () -> AccountExtraDataReadable) : SyncPolicy {
    override fun canSync(): Boolean = getExtraData().creationDate.plusHours(12).isAfterNow()
}

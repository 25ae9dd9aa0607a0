package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.data.sim.SimRecordChecker

/**
 * Syncs when a registered user's SIMs differ from the last record sent.
 */
class SimRecordSyncPolicy(
    private val simRecordChecker: SimRecordChecker,
    private val accountExtraData: () -> AccountExtraDataReadable
) : SyncPolicy {
    override fun canSync(): Boolean =
        accountExtraData().isValid() && simRecordChecker.hasChanged()
}

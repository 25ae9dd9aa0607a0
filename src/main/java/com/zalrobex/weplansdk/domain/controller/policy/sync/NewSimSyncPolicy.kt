package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository

/**
 * Syncs when a registered user's phone holds a SIM the SDK has not stored.
 */
class NewSimSyncPolicy(
    private val simRepository: SimRepository,
    private val accountExtraData: () -> AccountExtraDataReadable
) : SyncPolicy {
    override fun canSync(): Boolean =
        accountExtraData().isValid() && !simRepository.isPhoneAndSdkSynced()
}

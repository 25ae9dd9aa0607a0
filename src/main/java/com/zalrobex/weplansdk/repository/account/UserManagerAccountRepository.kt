/*
 * Exposes account data by delegating to UserManager. Default, data and voice extra data are
 * fetched on each read, while the SIM repository is looked up once.
 */
package com.zalrobex.weplansdk.repository.account

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository

class UserManagerAccountRepository : AccountInfoRepository {
    /**
     * Resolved on first access and then cached for this instance's lifetime.
     */
    override val simRepo: SimRepository by lazy {
        UserManager.getSimRepository()
    }

    override val defaultExtraData: AccountExtraDataReadable
        get() = UserManager.getCurrentExtraData()
    override val dataExtraData: AccountExtraDataReadable
        get() = UserManager.getCurrentDataExtraData()
    override val voiceExtraData: AccountExtraDataReadable
        get() = UserManager.getCurrentVoiceExtraData()

}

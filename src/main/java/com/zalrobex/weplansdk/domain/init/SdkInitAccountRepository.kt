package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

/**
 * Takes the host's account repository, which the SDK then uses for its account data.
 */
interface SdkInitAccountRepository {
    fun setAccountRepository(accountRepository: SdkAccountRepository<*, *>)
}

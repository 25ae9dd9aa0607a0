/*
 * Keeps one account repository in companion state, so every implementer reads and writes the same
 * stored value.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

interface ExtendedSdk: SdkInitAccountRepository {

    companion object {
        /**
         * Null until set, and each later set replaces it.
         */
        private var sdkAccountRepository: SdkAccountRepository<*, *>? = null

        fun getAccountRepository(): SdkAccountRepository<*, *>? = sdkAccountRepository
    }

    override fun setAccountRepository(accountRepository: SdkAccountRepository<*, *>) {
        sdkAccountRepository = accountRepository
    }

}

/*
 * Builds an AccountInfoRepository, adapting the SdkAccountRepository from ExtendedSdk when one
 * exists and otherwise falling back to UserManagerAccountRepository.
 */
package com.zalrobex.weplansdk.repository.account

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository
import com.zalrobex.weplansdk.domain.init.ExtendedSdk

class AccountRepositoryFactory {

    companion object {
        fun create(context: Context): AccountInfoRepository {
            // A null from getAccountRepository makes the elvis return the UserManager-backed
            // repository.
            return ExtendedSdk.getAccountRepository()?.toAccountInfoRepository(context)
                ?: UserManagerAccountRepository()
        }

        /**
         * The adapter reports the same extra data for default, data and voice. Each is a getter,
         * so every read picks up the wrapped repository's currentExtraData.
         */
        private fun SdkAccountRepository<*, *>.toAccountInfoRepository(context: Context) = object : AccountInfoRepository {
            override val simRepo = UserManager.createSimRepository(context, this@toAccountInfoRepository)
            override val defaultExtraData: AccountExtraDataReadable get() = currentExtraData
            override val dataExtraData get() = defaultExtraData
            override val voiceExtraData get() = defaultExtraData
        }
    }
}

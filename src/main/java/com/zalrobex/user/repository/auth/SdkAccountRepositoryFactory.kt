package com.zalrobex.user.repository.auth

import android.content.Context
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.SdkNewAccount
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo

class SdkAccountRepositoryFactory {
    companion object {
        /**
         * Logs in again through the given calls when the stored token is gone or expired.
         */
        fun create(context: Context, sdkLoginApiCalls: SdkLoginApiCalls): SdkAccountRepository<AccountInfo, SdkNewAccount> =
            SqlSdkAccountRepository(SqlAccountInfoDataSource(context), sdkLoginApiCalls)

        /**
         * Reads what is stored only; it never logs in.
         */
        fun createLocal(context: Context): SdkAccountRepository<AccountInfo, SdkNewAccount> =
            SqlSdkAccountRepository(SqlAccountInfoDataSource(context), null)
    }
}

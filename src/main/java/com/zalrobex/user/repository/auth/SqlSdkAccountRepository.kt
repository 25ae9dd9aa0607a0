/*
 * Account storage backed by the SQLite data source. A token request returns the stored token while
 * it is unexpired; otherwise it logs in with the stored username and password and saves the new
 * token. Built without login calls, as createLocal does, it returns null instead of logging in.
 * The write methods go straight to the database.
 */
package com.zalrobex.user.repository.auth

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.SdkNewAccount
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.utils.logger.Logger

/**
 * The account kept in the user database. The account read is cached until invalidateCache; a
 * token that is missing or expired is replaced by a new login with the stored credentials.
 */
class SqlSdkAccountRepository(
    private val dataSource: SqlAccountInfoDataSource,
    private val sdkLoginApiCalls: SdkLoginApiCalls?
) : SdkAccountRepository<AccountInfo, SdkNewAccount> {

    @Volatile
    private var cachedAccount: AccountInfo? = null

    /**
     * A null from the data source is not cached, so the next read queries again.
     */
    override val currentAccount: AccountInfo?
        get() = cachedAccount ?: dataSource.get().also { cachedAccount = it }

    override fun createAccount(getAccountData: () -> SdkNewAccount?): AccountInfo {
        // Throws IllegalArgumentException when the supplier gives null. The new account becomes
        // the cached one.
        val data = requireNotNull(getAccountData()) { "No account data" }
        return dataSource.create(data.username, data.password, data.creationDate).also { cachedAccount = it }
    }

    @Synchronized
    override fun getAccessToken(account: AccountInfo?): BasicAccessToken? {
        if (account == null) return null
        val stored = dataSource.getAccessToken(account)
        if (stored != null && !stored.hasExpired()) return stored
        return login(account)
    }

    private fun login(account: AccountInfo): BasicAccessToken? {
        // An empty username or password skips the network call and gives null.
        if (account.username.isEmpty() || account.password.isEmpty()) return null
        Logger.info("Login of ${account.username} for a new access token")
        // Null when there are no login calls or the call fails. Only a token that arrived is
        // stored.
        return sdkLoginApiCalls
            ?.loginPassword(SdkLoginApiCalls.GrantType.PASSWORD, account.username, account.password)
            ?.now()
            ?.also { updateAccessToken(account, it) }
    }

    /**
     * Returns the stored token even when it has expired, and never logs in.
     */
    override fun peekAccessToken(account: AccountInfo?): BasicAccessToken? =
        account?.let { dataSource.getAccessToken(it) }

    /**
     * With no account, AccountExtraDataReadable.FakeExtraData is returned.
     */
    override fun getExtraData(account: AccountInfo?): AccountExtraDataReadable =
        account ?: AccountExtraDataReadable.FakeExtraData

    override fun updateOptInStatus(account: AccountInfo?, optIn: Boolean) {
        // Writes to the database only and does not reset cachedAccount.
        account?.let { dataSource.update(it.updateOptIn(optIn)) }
    }

    /**
     * Takes the relation ids; the opt-in status only changes through updateOptInStatus.
     */
    override fun updateMainExtraData(account: AccountInfo?, accountExtra: AccountExtraDataReadable) {
        account?.let { dataSource.update(it.updateRelations(accountExtra)) }
    }

    override fun updateAccessToken(account: AccountInfo?, accessToken: BasicAccessToken): Boolean {
        // Returns false when there is no account, without writing anything.
        if (account == null) return false
        dataSource.updateAccessToken(account, accessToken)
        return true
    }

    override fun invalidateCredentials() {
        // Clears the database before the cache, so the next currentAccount reads the emptied
        // store.
        dataSource.clear()
        cachedAccount = null
    }

    override fun invalidateCache() {
        cachedAccount = null
    }

    override fun invalidateToken(account: AccountInfo?) {
        // The next getAccessToken finds no stored token and logs in again.
        account?.let { dataSource.deleteAccessToken(it) }
    }
}

/*
 * Declares storage for the current account, its access token and its extra data. It is generic
 * over the account type and over the data used to create an account. The current-account members
 * are defaults that pass currentAccount to the per-account methods, so implementers only supply
 * those.
 */
package com.zalrobex.user.domain.auth.repository

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface SdkAccountRepository<ACCOUNT_TYPE, NEW_ACCOUNT_DATA> {

    val currentAccount: ACCOUNT_TYPE?

    val currentExtraData: AccountExtraDataReadable
        get() = getExtraData(currentAccount)

    /**
     * The lambda may return null; what an implementer does with that is up to it.
     */
    fun createAccount(getAccountData: () -> NEW_ACCOUNT_DATA?): ACCOUNT_TYPE

    fun getAccessToken(account: ACCOUNT_TYPE?): BasicAccessToken?

    fun peekAccessToken(account: ACCOUNT_TYPE?): BasicAccessToken?

    val currentAccessToken: BasicAccessToken?
        get() = getAccessToken(currentAccount)

    fun peekCurrentAccessToken(): BasicAccessToken? = peekAccessToken(currentAccount)

    fun getExtraData(account: ACCOUNT_TYPE?): AccountExtraDataReadable

    fun updateOptInStatus(account: ACCOUNT_TYPE?, optIn: Boolean)

    fun updateCurrentOptInStatus(optIn: Boolean) {
        updateOptInStatus(currentAccount, optIn)
    }

    fun updateMainExtraData(account: ACCOUNT_TYPE?, accountExtra: AccountExtraDataReadable)

    fun updateAccessToken(account: ACCOUNT_TYPE?, accessToken: BasicAccessToken): Boolean

    fun invalidateCredentials()

    fun invalidateCache()

    fun invalidateToken(account: ACCOUNT_TYPE?)

    fun invalidateCurrentToken() {
        invalidateToken(currentAccount)
    }
}

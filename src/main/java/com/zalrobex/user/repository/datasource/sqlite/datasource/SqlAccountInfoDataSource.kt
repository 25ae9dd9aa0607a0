/*
 * Reads and writes the account row and its token row through two lazily built ORMLite DAOs over
 * the shared UserDatabaseHelper. create empties both tables before inserting, so right after it
 * there is a single account. Token rows are tied to their account by account_id.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.utils.date.WeplanDate

/**
 * The one account of the user database and its access token.
 */
class SqlAccountInfoDataSource(context: Context) {

    private val helper by lazy { UserDatabaseHelper.getInstance(context) }

    private val accountDao: Dao<AccountInfo, Int> by lazy {
        helper.getDao<Dao<AccountInfo, Int>, AccountInfo>(AccountInfo::class.java)
    }

    private val tokenDao: Dao<AccessToken, Int> by lazy {
        helper.getDao<Dao<AccessToken, Int>, AccessToken>(AccessToken::class.java)
    }

    fun get(): AccountInfo? = accountDao.queryForAll().firstOrNull()

    /**
     * The new account takes the place of any stored one.
     */
    fun create(username: String, password: String, creation: WeplanDate): AccountInfo {
        clear()
        // ORMLite's create writes the generated id into the object, so the returned account can go
        // to update or serve as an account_id.
        return AccountInfo().invoke(username, password, creation).also { accountDao.create(it) }
    }

    fun saveRaw(username: String, password: String, creation: WeplanDate, accountExtraData: AccountExtraDataReadable) {
        // Two writes happen here: the insert stores the credentials and creation time, then the
        // extra ids and opt-in are written over the same row by its id.
        update(create(username, password, creation).updateExtra(accountExtraData))
    }

    fun update(accountInfo: AccountInfo) {
        accountDao.update(accountInfo)
    }

    fun clear() {
        tokenDao.deleteBuilder().delete()
        accountDao.deleteBuilder().delete()
    }

    fun getAccessToken(accountInfo: AccountInfo): AccessToken? =
        tokenDao.queryForEq("account_id", accountInfo.id).firstOrNull()

    fun updateAccessToken(accountInfo: AccountInfo, accessToken: BasicAccessToken) {
        // Reusing the stored row keeps its id, so createOrUpdate updates that row. A fresh
        // AccessToken with id 0 is inserted instead, and because account_id is unique a second row
        // for the same account is refused.
        val stored = getAccessToken(accountInfo) ?: AccessToken()
        tokenDao.createOrUpdate(stored.invoke(accountInfo.id, accessToken))
    }

    fun deleteAccessToken(accountInfo: AccountInfo) {
        // Removes only the token rows of this account and leaves the account row in place.
        tokenDao.deleteBuilder().apply { where().eq("account_id", accountInfo.id) }.delete()
    }
}

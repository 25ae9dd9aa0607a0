/*
 * Maps a token to the access_token table, copying it from any BasicAccessToken and storing the
 * expiry as the millis that WeplanDate gives.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.utils.date.WeplanDate

/**
 * The access token of an account, as the last login gave it.
 */
@DatabaseTable(tableName = "access_token")
class AccessToken : BasicAccessToken {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    /**
     * Unique, so a second row for the same account cannot be inserted, and a later token has to
     * reuse the stored row.
     */
    @DatabaseField(columnName = "account_id", unique = true)
    var accountId: Int = 0

    @DatabaseField(columnName = "token")
    override var token: String = ""

    @DatabaseField(columnName = "type")
    override var type: String = ""

    @DatabaseField(columnName = "expire_timestamp")
    private var expireTimestamp: Long = 0

    override val expireDate: WeplanDate get() = WeplanDate(expireTimestamp)

    /**
     * Returns this same object, so a stored row's id survives and the result can go straight to
     * createOrUpdate.
     */
    operator fun invoke(accountId: Int, accessToken: BasicAccessToken): AccessToken = apply {
        this.accountId = accountId
        token = accessToken.token
        type = accessToken.type
        expireTimestamp = accessToken.expireDate.millis
    }
}

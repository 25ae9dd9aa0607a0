/*
 * Maps one row of the account_info table to a BasicAccount. The creation date is stored as epoch
 * milliseconds and the account id as text. Invoking the entity with a date sets only the
 * timestamp. update copies both the id and the date from another account, and updateExtra copies
 * only the id.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountInfo
import com.zalrobex.weplansdk.BasicAccount
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfoEntity : BasicAccount, (WeplanDate) -> AccountInfoEntity {

    /**
     * allowGeneratedIdInsert lets a row keep an id that was set before insert, while the default 0
     * leaves generation to ORMLite.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var creationTimestamp: Long = 0

    @DatabaseField(columnName = Field.USER_ACCOUNT)
    override var weplanAccountId: String = ""
        private set

    /**
     * Leaves weplanAccountId unchanged and returns the same instance, so the call can be chained.
     */
    override fun invoke(date: WeplanDate): AccountInfoEntity {
        this.creationTimestamp = date.millis
        return this
    }

    /**
     * Builds a new WeplanDate from the stored milliseconds on every read.
     */
    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    override fun hasValidWeplanAccount(): Boolean {
        return super.hasValidWeplanAccount()
    }

    fun update(account: BasicAccount) : AccountInfoEntity {
        this.weplanAccountId = account.weplanAccountId
        // The stored timestamp is replaced by the source account's date, not by the time of the
        // update.
        this.creationTimestamp = account.creationDate.millis
        return this
    }

    /**
     * Unlike update, this leaves creationTimestamp as it was.
     */
    fun updateExtra(accountInfo: AccountInfo) {
        this.weplanAccountId = accountInfo.weplanAccountId
    }

    object Field {
        const val ID = "_id"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val USER_ACCOUNT = "user_account"
    }
}

/*
 * Maps the account to account_info and lets it be built in steps: invoke sets the credentials and
 * creation time, updateRelations sets the three server ids, and updateExtra sets those plus
 * opt-in. Each step changes only the object in memory and returns it for chaining. The row changes
 * only when SqlAccountInfoDataSource.update is called.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.utils.date.WeplanDate

/**
 * The stored account: its credentials and the relations the server gave it.
 */
@DatabaseTable(tableName = "account_info")
class AccountInfo : AccountInfoReadable, AccountExtraDataReadable {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "username")
    override var username: String = ""

    @DatabaseField(columnName = "password")
    override var password: String = ""

    /**
     * Kept as millis and read back through creationDate as a WeplanDate.
     */
    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0

    @DatabaseField(columnName = "id_relation_weplan_device")
    override var relationWeplanDeviceId: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0

    /**
     * Private, with isOptIn as its reader; only updateExtra and updateOptIn change it.
     */
    @DatabaseField(columnName = "opt_in")
    private var optIn: Boolean = false

    override val creationDate: WeplanDate get() = WeplanDate(creationTimestamp)

    override fun isOptIn(): Boolean = optIn

    /**
     * Leaves the id, the relation ids and opt-in as they are, so on a new object they stay 0 and
     * false.
     */
    operator fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo = apply {
        this.username = username
        this.password = password
        this.creationTimestamp = creationDate.millis
    }

    /**
     * Takes the relation ids and the opt-in status of the given extra data.
     */
    fun updateExtra(extraData: AccountExtraDataReadable): AccountInfo = apply {
        updateRelations(extraData)
        optIn = extraData.isOptIn()
    }

    /**
     * Opt-in is not touched here, unlike updateExtra.
     */
    fun updateRelations(extraData: AccountExtraDataReadable): AccountInfo = apply {
        weplanAccountId = extraData.weplanAccountId
        relationWeplanDeviceId = extraData.relationWeplanDeviceId
        relationLinePlanId = extraData.relationLinePlanId
    }

    fun updateOptIn(optIn: Boolean): AccountInfo = apply { this.optIn = optIn }

    companion object {
        /**
         * An account with no credentials, ids or opt-in.
         */
        fun default(): AccountInfo = AccountInfo()
    }
}

/*
 * Stores one temporal id row holding a ULID, an rlp id and a creation time, and exposes it as a
 * TemporalId. id maps to ulid and rlpId maps to idRlp. The interface defaults for validity and
 * start date work from these values.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.TemporalId
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "temporal_id")
class TemporalIdEntity : TemporalId {

    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    @set:JvmName("setId")
    var rowId: Int = 0

    @DatabaseField(columnName = Field.RLP_ID)
    var idRlp: String = ""

    @DatabaseField(columnName = Field.ULID)
    var ulid: String = ""

    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    var creationTimestamp: Long = 0

    // Built once from the stored timestamp on first access
    private val lazyCreationDate: WeplanDate by lazy {
        WeplanDate(creationTimestamp)
    }

    override val id: String
        get() = ulid

    override fun isValid(): Boolean {
        return super.isValid()
    }

    override fun isValid(minutesToExpire: Int): Boolean {
        return super.isValid(minutesToExpire)
    }

    /**
     * Returns the lazily built date, so setting creationTimestamp after the first read does not
     * change this value.
     */
    override val creationDate: WeplanDate
        get() = lazyCreationDate

    override val rlpId: String
        get() = idRlp

    override val startDate: WeplanDate
        get() = super.startDate

    object Field {

        const val ID = "_id"
        const val RLP_ID = "rlp_id"
        const val ULID = "ulid"
        const val CREATION_TIMESTAMP = "creation_timestamp"

    }

}

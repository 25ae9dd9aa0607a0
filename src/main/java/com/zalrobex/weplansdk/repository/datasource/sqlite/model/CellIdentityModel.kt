/*
 * Stores a cell identity in the cell_identity table through ORMLite, together with the date it was
 * seen. The constructor copies the identity's three numbers and the date. invoke rebuilds a
 * CellIdentity from the stored columns, so a row can be passed wherever a function returning
 * CellIdentity is expected.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity

/**
 * A stored cell identity (cell id, MCC, MNC) with the date it was seen; invoking it gives the
 * identity back.
 */
@DatabaseTable(tableName = "cell_identity")
class CellIdentityModel() : () -> CellIdentity {

    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    @DatabaseField(columnName = "cell_id")
    var cellId: Int = 0

    /**
     * Stays -1 on a row built without an identity; the constructor replaces this value and mnc
     * with the identity's numbers.
     */
    @DatabaseField(columnName = "mcc")
    var mcc: Int = -1

    @DatabaseField(columnName = "mnc")
    var mnc: Int = -1

    constructor(cellIdentity: CellIdentity, date: WeplanDate) : this() {
        cellId = cellIdentity.cellId
        mcc = cellIdentity.countryIdentifier
        mnc = cellIdentity.networkCarrierIdentifier
        timestamp = date.millis
        timezone = date.timezone
    }

    val date: WeplanDate get() = WeplanDate(timestamp, timezone)

    /**
     * The fields are copied into locals first because the anonymous object's properties share
     * their names. Later changes to this row therefore do not alter an identity that has already
     * been returned.
     */
    override fun invoke(): CellIdentity {
        val id = cellId
        val country = mcc
        val carrier = mnc
        return object : CellIdentity {
            override val cellId: Int = id
            override val countryIdentifier: Int = country
            override val networkCarrierIdentifier: Int = carrier
        }
    }
}

/*
 * Keeps a log of seen cell identities in weplan_sdk.db, each stamped with its insertion time. It
 * can report the newest stamp or empty the table.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellIdentityDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel

/**
 * The cell_identity table of weplan_sdk.db.
 */
class SqlCellIdentityDataSource(context: Context) : CellIdentityDataSource<() -> CellIdentity> {

    private val dao: Dao<CellIdentityModel, Int> by lazy { sdkDao(context) }

    /**
     * Loads the whole table on every read; each row is returned as the function type the interface
     * expects.
     */
    override val all: List<() -> CellIdentity>
        get() = dao.queryForAll()

    override fun add(cellIdentity: CellIdentity) {
        // The stored time is now(), the moment of insertion, not any time carried by the identity.
        dao.create(CellIdentityModel(cellIdentity, WeplanDateUtils.now()))
    }

    override fun getLastDate(): WeplanDate =
        dao.queryBuilder().orderBy("timestamp", false).queryForFirst()?.date ?: WeplanDate(0)

    override fun clear() {
        // A delete builder with no where clause removes every row.
        dao.deleteBuilder().delete()
    }
}

package com.zalrobex.weplansdk.repository.data.cell_data.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity

/**
 * Stored cell identities; each stored row is handed out as T.
 */
interface CellIdentityDataSource<T> {
    val all: List<T>
    fun add(cellIdentity: CellIdentity)
    /**
     * The date of the latest stored identity (epoch 0 when none is stored).
     */
    fun getLastDate(): WeplanDate
    fun clear()
}

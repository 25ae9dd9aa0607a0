package com.zalrobex.weplansdk.domain.controller.data.cell.repository

import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity

/**
 * The identities of the cells the phone was registered on, kept at most once per sample period.
 */
interface CellIdentityRepository {
    fun add(cellIdentity: CellIdentity)
    fun get(): List<CellIdentity>
    fun clear()
}

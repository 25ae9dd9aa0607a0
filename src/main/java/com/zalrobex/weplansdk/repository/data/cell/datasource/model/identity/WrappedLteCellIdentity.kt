/*
 * Adapts the platform CellIdentityLte to LteCellIdentity. Each field is read from the wrapped
 * object on every access, and the generic cellId is the ci, so both report the same number.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity

import android.telephony.CellIdentityLte
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.LteCellIdentity

/**
 * An LTE cell's identity from the radio; the cell id is its ci.
 */
@Suppress("DEPRECATION")
class WrappedLteCellIdentity(private val identity: CellIdentityLte) : LteCellIdentity {
    override val cellId: Int get() = ci
    override val ci: Int get() = identity.ci
    override val tac: Int get() = identity.tac
    override val pci: Int get() = identity.pci
    override val mcc: Int get() = identity.mcc
    override val mnc: Int get() = identity.mnc
    override val earfcn: Int get() = identity.earfcn
}

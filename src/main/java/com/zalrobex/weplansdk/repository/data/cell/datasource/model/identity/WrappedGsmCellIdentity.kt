/*
 * Adapts the platform CellIdentityGsm to the domain GsmCellIdentity. Each field is read from the
 * wrapped object on every access, nothing is cached, and cid also serves as the generic cellId.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity

import android.telephony.CellIdentityGsm
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.GsmCellIdentity

/**
 * A GSM cell's identity from the radio; the cell id is its cid.
 */
@Suppress("DEPRECATION")
class WrappedGsmCellIdentity(private val identity: CellIdentityGsm) : GsmCellIdentity {
    override val cellId: Int get() = cid
    override val lac: Int get() = identity.lac
    override val mcc: Int get() = identity.mcc
    override val mnc: Int get() = identity.mnc
    override val cid: Int get() = identity.cid
    override val bsic: Int get() = identity.bsic
    override val arfcn: Int get() = identity.arfcn
}

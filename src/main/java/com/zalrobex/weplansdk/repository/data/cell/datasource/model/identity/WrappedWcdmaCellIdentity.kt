/*
 * Adapts the platform CellIdentityWcdma to WcdmaCellIdentity. Each getter reads the wrapped object
 * when called, nothing is cached, and cellId reports the same value as cid.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity

import android.telephony.CellIdentityWcdma
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.WcdmaCellIdentity

/**
 * A WCDMA cell's identity from the radio; the cell id is its cid.
 */
@Suppress("DEPRECATION")
class WrappedWcdmaCellIdentity(private val identity: CellIdentityWcdma) : WcdmaCellIdentity {
    override val cellId: Int get() = cid
    override val psc: Int get() = identity.psc
    override val lac: Int get() = identity.lac
    override val mcc: Int get() = identity.mcc
    override val mnc: Int get() = identity.mnc
    override val cid: Int get() = identity.cid
    override val uarfcn: Int get() = identity.uarfcn
}

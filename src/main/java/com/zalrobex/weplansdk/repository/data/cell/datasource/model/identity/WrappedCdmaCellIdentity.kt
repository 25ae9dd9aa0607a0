package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity

import android.telephony.CellIdentityCdma
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CdmaCellIdentity

/**
 * A CDMA cell's identity from the radio; the cell id is its base station id, the country is unknown (Int.MAX_VALUE) and
 * the carrier is the system id.
 */
class WrappedCdmaCellIdentity(private val identity: CellIdentityCdma) : CdmaCellIdentity {
    override val cellId: Int get() = basestationId
    override val countryIdentifier: Int get() = Int.MAX_VALUE
    override val networkCarrierIdentifier: Int get() = systemId
    override val basestationId: Int get() = identity.basestationId
    override val networkId: Int get() = identity.networkId
    override val systemId: Int get() = identity.systemId
    override val latitude: Int get() = identity.latitude
    override val longitude: Int get() = identity.longitude
}

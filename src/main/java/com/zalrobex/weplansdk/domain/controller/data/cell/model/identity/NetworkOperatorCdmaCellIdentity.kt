/*
 * Builds a CDMA identity from only a NetworkOperator. Every CDMA-specific field is fixed at
 * Int.MAX_VALUE. The carrier and country identifiers read mnc and mcc from the operator on each
 * access.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import com.zalrobex.user.domain.network_operator.NetworkOperator

class NetworkOperatorCdmaCellIdentity(private val networkOperator: NetworkOperator): CdmaCellIdentity {
    override val basestationId: Int = Int.MAX_VALUE
    override val networkId: Int = Int.MAX_VALUE
    override val systemId: Int = Int.MAX_VALUE
    override val cellId: Int = Int.MAX_VALUE
    override val latitude: Int = Int.MAX_VALUE
    override val longitude: Int = Int.MAX_VALUE
    override val networkCarrierIdentifier: Int
        get() = networkOperator.mnc
    override val countryIdentifier: Int
        get() = networkOperator.mcc
}

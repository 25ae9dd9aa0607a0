/*
 * Identity for a cell of unknown type that carries only the operator's mcc and mnc, read on each
 * access, with cellId fixed at Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import com.zalrobex.user.domain.network_operator.NetworkOperator

class NetworkOperatorUnknownCellIdentity(private val networkOperator: NetworkOperator)
    : NetworkOperatorCellIdentity {
    override val mcc: Int
        get() = networkOperator.mcc
    override val mnc: Int
        get() = networkOperator.mnc
    override val networkCarrierIdentifier: Int
        get() = networkOperator.mnc
    override val countryIdentifier: Int
        get() = networkOperator.mcc
    override val cellId: Int = Int.MAX_VALUE
}

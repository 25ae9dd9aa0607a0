/*
 * Builds a GSM identity from only a NetworkOperator. mcc, mnc and the identifiers derived from
 * them come from the operator on every access, and the cell-level fields are fixed at
 * Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import com.zalrobex.user.domain.network_operator.NetworkOperator

class NetworkOperatorGsmCellIdentity(private val networkOperator: NetworkOperator): GsmCellIdentity {
    override val lac: Int = Int.MAX_VALUE
    override val mcc: Int
        get() = networkOperator.mcc
    override val mnc: Int
        get() = networkOperator.mnc
    /**
     * Overrides the interface defaults again with the same operator values.
     */
    override val networkCarrierIdentifier: Int
        get() = networkOperator.mnc
    override val countryIdentifier: Int
        get() = networkOperator.mcc
    override val cid: Int = Int.MAX_VALUE
    override val cellId: Int = Int.MAX_VALUE
    override val bsic: Int = Int.MAX_VALUE
    override val arfcn: Int = Int.MAX_VALUE
}

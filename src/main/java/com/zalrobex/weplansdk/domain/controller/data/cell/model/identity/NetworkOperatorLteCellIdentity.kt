/*
 * Builds an LTE identity from only a NetworkOperator. Country and carrier codes are read from the
 * operator through getters on each access. ci, tac, pci, earfcn and cellId are all the constant
 * Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import com.zalrobex.user.domain.network_operator.NetworkOperator

class NetworkOperatorLteCellIdentity(private val networkOperator: NetworkOperator): LteCellIdentity {
    override val cellId: Int = Int.MAX_VALUE
    override val ci: Int = Int.MAX_VALUE
    override val tac: Int = Int.MAX_VALUE
    override val pci: Int = Int.MAX_VALUE
    override val mcc: Int
        get() = networkOperator.mcc
    override val mnc: Int
        get() = networkOperator.mnc
    override val networkCarrierIdentifier: Int
        get() = networkOperator.mnc
    override val countryIdentifier: Int
        get() = networkOperator.mcc
    override val earfcn: Int = Int.MAX_VALUE
}

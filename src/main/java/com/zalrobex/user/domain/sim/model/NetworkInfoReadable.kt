package com.zalrobex.user.domain.sim.model

import com.zalrobex.user.domain.network_operator.NetworkOperator

/**
 * The SIM's carrier and country and the network it is on (null when unknown).
 */
interface NetworkInfoReadable {
    val simCarrierName: String
    val simCountryIso: String
    val networkOperator: NetworkOperator?
}

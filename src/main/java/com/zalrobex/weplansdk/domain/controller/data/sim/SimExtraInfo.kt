package com.zalrobex.weplansdk.domain.controller.data.sim

/**
 * What a SIM state broadcast tells: the new state, why, and which slot, phone and subscription.
 */
interface SimExtraInfo {
    val phoneName: String
    val reason: String
    val simState: SimState
    val slot: Int
    val phone: Int
    val subscription: Int
}

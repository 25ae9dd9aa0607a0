package com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model

/**
 * A finished phone call as the call acquisition controller reports it.
 */
interface CallDataReadable {
    /**
     * The SIM the call went through: its subscription id, or its iccid.
     */
    val subscriptionId: String
}

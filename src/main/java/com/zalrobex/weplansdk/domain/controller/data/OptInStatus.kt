package com.zalrobex.weplansdk.domain.controller.data

/**
 * The opt-in answer of the SDK's remote settings; the opt-in detector publishes it.
 */
interface OptInStatus {
    fun IsOptIn(): Boolean
}

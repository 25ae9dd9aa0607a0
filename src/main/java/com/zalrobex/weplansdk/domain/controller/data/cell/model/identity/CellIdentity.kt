package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

/**
 * The cell a device is attached to; Int.MAX_VALUE marks a value that is not known.
 */
interface CellIdentity {
    val cellId: Int
    val countryIdentifier: Int
    val networkCarrierIdentifier: Int
}

package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

/**
 * A cell known only by its operator's country and network codes.
 */
interface NetworkOperatorCellIdentity : CellIdentity {
    val mcc: Int
    val mnc: Int
}

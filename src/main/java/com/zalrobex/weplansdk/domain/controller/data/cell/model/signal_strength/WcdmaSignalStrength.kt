package com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength

/**
 * A WCDMA cell's signal reading; Int.MAX_VALUE marks a value the radio did not report.
 */
interface WcdmaSignalStrength : CellSignalStrength {
    val bitErrorRate: Int
}

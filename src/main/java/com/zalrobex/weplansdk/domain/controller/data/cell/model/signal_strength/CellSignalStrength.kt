package com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength

/**
 * A cell's signal reading; Int.MAX_VALUE marks a value the radio did not report.
 */
interface CellSignalStrength {
    val dbm: Int
    val asuLevel: Int
    val level: Int
}

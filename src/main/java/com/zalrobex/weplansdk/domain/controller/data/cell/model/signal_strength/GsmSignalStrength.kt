package com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength

/**
 * A GSM cell's signal reading; Int.MAX_VALUE marks a value the radio did not report.
 */
interface GsmSignalStrength : CellSignalStrength {
    val signalStrength: Int
    val bitErrorRate: Int
    val timingAdvance: Int
}

package com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength

/**
 * An LTE cell's signal reading; Int.MAX_VALUE marks a value the radio did not report.
 */
interface LteSignalStrength : CellSignalStrength {
    val signalStrength: Int
    val rsrp: Int
    val rsrq: Int
    val rssnr: Int
    val cqi: Int
    val timingAdvance: Int
}

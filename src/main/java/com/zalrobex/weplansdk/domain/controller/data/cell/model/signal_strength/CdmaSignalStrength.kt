package com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength

/**
 * A CDMA cell's signal reading.
 */
interface CdmaSignalStrength : CellSignalStrength

package com.zalrobex.weplansdk.domain.controller.data.cell

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.net.NetworkCoverage

/**
 * The current cells of the phone: for the data and voice SIMs, per carrier (mnc), a fallback estimated from the
 * coverage, and the circuit-switched fallback (CSFB) state.
 */
interface CellDataIdentifier {
    fun getCurrentCarrierCellData(): CellDataReadable?
    fun getCurrentVoiceCellData(): CellDataReadable?
    fun getCurrentDataCellData(): CellDataReadable?
    fun getLatestVoiceCellDataMap(): Map<Int, CellDataReadable>
    fun getLatestDataCellDataMap(): Map<Int, CellDataReadable>
    fun getCurrentCellDataFallback(networkCoverage: NetworkCoverage): CellDataReadable?
    fun isDataGeneratedWithFineDetail(): Boolean
    fun isCsFallbackModeOn(): Boolean
    fun resetCsFallback()
    fun refreshCellsForCalls()
}

package com.zalrobex.weplansdk.domain.controller.data.cell

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable

/**
 * The registered cells of one scan, grouped by carrier (MNC): the voice and data cell of each
 * carrier and the current voice and data cell of the phone's SIMs.
 */
interface CellSnapshot {
    fun getVoiceCellDataMapByMnc(): Map<Int, CellDataReadable>
    fun getDataCellDataMapByMnc(): Map<Int, CellDataReadable>
    fun getCurrentVoiceCellData(): CellDataReadable?
    fun getCurrentDataCellData(): CellDataReadable?
}

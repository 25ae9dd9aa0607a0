/*
 * Defines storage for cell records matched by timestamp, granularity and network cell data, adding
 * creation, lookup, per-connection counts, update and a total count on top of the KPI data source
 * contract.
 */
package com.zalrobex.weplansdk.repository.data.cell_data.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

interface CellDataDataSource<CELL_DATA: CellDataDataSource.CellDataUpdatable>
    : KpiDataSource<NetworkCellData, CELL_DATA> {

    /**
     * Stored records must accept new network cell data and count reconnections in place, besides
     * being serializable.
     */
    interface CellDataUpdatable: CellDataSerializable {

        fun updateCellData(networkCellData: NetworkCellData)

        fun increaseReconnectionCounter()

    }

    fun createCellData(networkCellData: NetworkCellData, dateTime: WeplanDate, granularity: Int): CELL_DATA
    fun getCellData(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): CELL_DATA?
    fun getCellCountByConnection(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): Long
    fun update(cellData: CELL_DATA)
    fun getCount(): Long

}

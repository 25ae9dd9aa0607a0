/*
 * Turns network snapshots that carry traffic into per-interval cell data records and counts
 * reconnections to cells. addSnapshot takes the aggregation date from the generation policy and
 * clears the cell id history when that date changes. It then updates or creates the record for the
 * snapshot and asks isReconnection whether the snapshot returns to a cell already seen in this
 * interval after a different one. The last stored record is kept in a companion field, so every
 * instance shares it, and getLatest returns it.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell.CellDataKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource

class CellDataRepository<CELL_DATA : CellDataDataSource.CellDataUpdatable>(
    cellDataSource: CellDataDataSource<CELL_DATA>,
    private val showMessage: (String) -> Unit = {}
) : BaseKpiRepository<NetworkCellData, CELL_DATA>(cellDataSource),
    CellDataKpiRepository<CELL_DATA> {

    companion object {
        /**
         * Shared by all instances. It is set by each addSnapshot call that passes the traffic
         * check, and isReconnection reads it as the previous cell.
         */
        private var lastCellData: CellDataSerializable? = null
    }

    private val dataSource: CellDataDataSource<CELL_DATA> = cellDataSource

    private val cellIdHistory: CellIdHistory = CellIdHistory()

    override fun addSnapshot(snapshot: NetworkCellData) {
        // Snapshots with zero duration and zero bytes in both directions are dropped before the
        // history or any record changes.
        if (!hasNetworkTraffic(snapshot)) return

        val aggregationDate = getGenerationPolicy().getAggregationDate(snapshot.dateTime).toLocalDate()
        val granularityInMinutes = getGenerationPolicy().granularityInMinutes

        // Must run before isReconnection so that a new interval starts with an empty history.
        cellIdHistory.updateDate(aggregationDate.millis)

        // An existing record for this interval and snapshot is updated in place. A new one is
        // created only when the data source returns null.
        val cellData: CELL_DATA =
            dataSource.getCellData(aggregationDate.millis, granularityInMinutes, snapshot)?.apply {
                updateCellData(snapshot)
            } ?: dataSource.createCellData(snapshot, aggregationDate, granularityInMinutes)

        // Example: cells A, B, A arrive in one interval. A and B are added to the history. The
        // second A is found there and differs from the last cell, B, so A's counter goes up.
        if (isReconnection(snapshot, aggregationDate.millis, granularityInMinutes)) {
            val message = "Increasing counter of cell: ${cellData.getCellData().cellId}"
            Logger.tag("CellReconnection").info(message)
            showMessage(message)
            cellData.increaseReconnectionCounter()
        }

        Logger.tag("CellReconnection").info("Updating cellDataReadable to ${cellData.getCellData().cellId} -> ${cellData.getCellData().type}")
        // The next snapshot's isReconnection compares against this record.
        lastCellData = cellData

        dataSource.update(cellData)
    }

    override fun getDefaultGenPolicy(): KpiGenPolicy = super<CellDataKpiRepository>.getDefaultGenPolicy()

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = super<CellDataKpiRepository>.getDefaultSyncPolicy()

    private fun hasNetworkTraffic(data: NetworkCellData): Boolean {
        return data.durationInMillis > 0 || data.bytesIn > 0 || data.bytesOut > 0
    }

    private fun isReconnection(data: NetworkCellData, dateMillis: Long, granularityInMinutes: Int): Boolean {
        val previous: CellDataSerializable? = lastCellData

        val hasPreviousCellData = cellIdHistory.containsCell(data)
        // False while lastCellData is still null, so the first snapshot handled never counts as a
        // reconnection.
        val isDifferentCellId = previous != null && previous.getCellData().cellId != data.cellData.cellId

        Logger.tag("CellReconnection").info("Check cell previous(${previous?.getCellData()?.cellId}, ${previous?.getCellData()?.type}), current(${data.cellData.cellId}, ${data.cellData.type}) -> HasPreviousCellData: $hasPreviousCellData, isDifferentCellId:  $isDifferentCellId, hasToIncreaseReconnectionCounter: ${hasPreviousCellData && isDifferentCellId}")

        // Only first sightings are added, so each cell id appears at most once per interval.
        if (!hasPreviousCellData) {
            cellIdHistory.addCell(data)
        }

        return hasPreviousCellData && isDifferentCellId
    }

    override fun getLatest(): CellDataSerializable? = lastCellData

    // Holds the cell ids seen in the current aggregation interval, tied to that interval's date in
    // millis. containsCell is a linear scan of the list.
    private class CellIdHistory {

        /**
         * Starts at the current time. If the first aggregation date differs, the first updateDate
         * call clears the still-empty list and takes that date.
         */
        private var dateMillis: Long = WeplanDateUtils.nowMillis()
        private val cellIds = mutableListOf<Int>()

        fun updateDate(dateMillis: Long) {
            if (this.dateMillis != dateMillis) {
                this.cellIds.clear()
                this.dateMillis = dateMillis
            }
        }

        fun containsCell(networkCellData: NetworkCellData): Boolean {
            return this.cellIds.contains(networkCellData.cellData.cellId)
        }

        fun addCell(networkCellData: NetworkCellData): Boolean {
            return this.cellIds.add(networkCellData.cellData.cellId)
        }
    }
}

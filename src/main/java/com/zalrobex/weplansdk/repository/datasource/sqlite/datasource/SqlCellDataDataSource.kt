/*
 * Stores per-cell traffic rows in weplan_sdk.db and returns them in time windows. The private
 * query builds the filter that the exact lookup and the per-connection count share: timestamp,
 * granularity, current line plan and connection type. getCellCountByConnection counts every row
 * for that period and connection, while getCellData narrows the same filter to one cell, network
 * and IP range. getExtraData is called on each query and create, so rows use the line plan current
 * at call time.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData

/**
 * The cell traffic rows of weplan_sdk.db; a period's row is found by date, granularity, cell,
 * network and connection (and Wi-Fi provider) under the account's current line plan.
 */
class SqlCellDataDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : CellDataDataSource<CellData> {

    private val dao: Dao<CellData, Int> by lazy { sdkDao(context) }

    /**
     * Returns an open Where with four conditions. Callers chain and() before adding more, or end
     * it with a count or a query.
     */
    private fun query(timestamp: Long, granularity: Int, networkCellData: NetworkCellData) =
        dao.queryBuilder().where()
            .eq("timestamp", timestamp).and()
            .eq("granularity", granularity).and()
            .eq("id_relation_line_plan", getExtraData().relationLinePlanId).and()
            .eq("connection_type", networkCellData.connectionType.type)

    override fun createCellData(networkCellData: NetworkCellData, dateTime: WeplanDate, granularity: Int): CellData =
        CellData(networkCellData, dateTime, granularity, getExtraData().relationLinePlanId).also { dao.create(it) }

    override fun getCellData(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): CellData? =
        query(timestamp, granularity, networkCellData).and()
            .eq("cell_id", networkCellData.cellData.cellId).and()
            .eq("network_type", networkCellData.networkType.type).and()
            .eq("id_ip_range", networkCellData.wifiInfo?.idIpRange ?: 0)
            .queryForFirst()

    override fun getCellCountByConnection(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): Long =
        query(timestamp, granularity, networkCellData).countOf()

    override fun update(cellData: CellData) {
        dao.update(cellData)
    }

    /**
     * Counts every row in the table, across all line plans and periods.
     */
    override fun getCount(): Long = dao.countOf()

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<CellData> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): CellData? = dao.queryFirst()

    override fun deleteData(data: List<CellData>) {
        dao.delete(data)
    }
}

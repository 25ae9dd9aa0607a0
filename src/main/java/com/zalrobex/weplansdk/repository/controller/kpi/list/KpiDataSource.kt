package com.zalrobex.weplansdk.repository.controller.kpi.list

/**
 * The stored records of one KPI.
 */
interface KpiDataSource<SNAPSHOT, DATA> {
    /**
     * Records from startMillis to endMillis, oldest first, at most limit of them.
     */
    fun getData(startMillis: Long, endMillis: Long, limit: Int): List<DATA>
    fun getFirst(): DATA?
    fun deleteData(data: List<DATA>)
}

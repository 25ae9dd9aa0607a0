package com.zalrobex.weplansdk.repository.controller.kpi.list

import com.zalrobex.utils.date.WeplanDate

/**
 * The stored records of a KPI that folds its snapshots into one record per aggregation date and
 * granularity.
 */
interface AggregatedKpiDataSource<SNAPSHOT, DATA> : KpiDataSource<SNAPSHOT, DATA> {
    /**
     * The record that the snapshot folds into, or null when none is stored yet.
     */
    fun get(snapshot: SNAPSHOT, aggregationDate: WeplanDate, granularity: Int): DATA?
    fun update(data: DATA)
    fun create(aggregationDate: WeplanDate, snapshot: SNAPSHOT, granularity: Int)
}

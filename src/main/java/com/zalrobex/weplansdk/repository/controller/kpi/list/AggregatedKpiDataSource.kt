package com.zalrobex.weplansdk.repository.controller.kpi.list

import com.zalrobex.utils.date.WeplanDate

/**
 * Stored KPIs that fold many snapshots into one record per aggregation date and granularity.
 */
interface AggregatedKpiDataSource<SNAPSHOT, DATA> : KpiDataSource<SNAPSHOT, DATA> {
    /**
     * The record the snapshot belongs to, or null when there is none yet.
     */
    fun get(snapshot: SNAPSHOT, date: WeplanDate, granularity: Int): DATA?
    fun update(data: DATA)
    fun create(date: WeplanDate, snapshot: SNAPSHOT, granularity: Int)
}

package com.zalrobex.weplansdk.repository.controller.kpi.list

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

abstract class AggregatedKpiRepository<SNAPSHOT : DatableInfo, DATA : DatableInfo>(
    private val kpiDataSource: AggregatedKpiDataSource<SNAPSHOT, DATA>
) : BaseKpiRepository<SNAPSHOT, DATA>(kpiDataSource) {

    /*
     * Add a SNAPSHOT to generate a KPI
     * - Get aggregation date
     * - Try to get an existing KPI
     * - If it exists then:
     *      - Apply updates and save it
     *   If not then:
     *      - Create it from the snapshot
     */
    override fun addSnapshot(snapshot: SNAPSHOT) {
        // Snapshots are bucketed by the policy's aggregation date reduced to a local date.
        // Snapshots with the same date and granularity update one KPI.
        val aggregationDate = toAggregationDate(snapshot.date)
        val granularity = getGranularity()

        val kpi = kpiDataSource.get(snapshot, aggregationDate, granularity)
        // A null result means no KPI exists for this key yet, so the snapshot seeds a new one.
        if (kpi != null) {
            applyUpdates(kpi, snapshot)
            kpiDataSource.update(kpi)
        } else {
            kpiDataSource.create(aggregationDate, snapshot, granularity)
        }
    }

    private fun toAggregationDate(date: WeplanDate): WeplanDate {
        return getGenerationPolicy().getAggregationDate(date).toLocalDate()
    }

    private fun getGranularity(): Int {
        return getGenerationPolicy().granularityInMinutes
    }

    /**
     * Merges one snapshot into an existing KPI. addSnapshot saves it afterwards.
     */
    abstract fun applyUpdates(updatableData: DATA, snapshot: SNAPSHOT)

}

/*
 * Adds saving one mobility snapshot to the generic KpiDataSource for mobility data.
 */
package com.zalrobex.weplansdk.repository.mobility.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored mobility periods.
 */
interface MobilitySnapshotDataSource<MOBILITY> : KpiDataSource<MobilitySnapshot, MOBILITY> {
    /**
     * Takes the domain snapshot, not MOBILITY.
     */
    fun save(snapshot: MobilitySnapshot)
}

/*
 * A mobility snapshot repository that passes its data source to BaseKpiRepository and also writes
 * new snapshots into that same data source through addSnapshot, so inherited behaviour and new
 * writes share one store.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.MobilitySnapshotKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.mobility.datasource.MobilitySnapshotDataSource

internal class MobilitySnapshotDataRepository<MOBILITY: MobilitySnapshotComplete>(private val mobilitySnapshotDataSource: MobilitySnapshotDataSource<MOBILITY>) : MobilitySnapshotKpiRepository<MOBILITY>, BaseKpiRepository<MobilitySnapshot, MOBILITY>(mobilitySnapshotDataSource) {

    /**
     * No validation or conversion happens here; the data source's save alone decides what is
     * stored.
     */
    override fun addSnapshot(snapshot: MobilitySnapshot) {
        mobilitySnapshotDataSource.save(snapshot)
    }

}

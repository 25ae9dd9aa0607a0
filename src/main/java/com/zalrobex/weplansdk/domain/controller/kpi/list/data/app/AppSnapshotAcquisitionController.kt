package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app

import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData

/**
 * Turns each snapshot of an app generator into one snapshot per app with consumption; any event
 * makes the generator take a snapshot.
 */
class AppSnapshotAcquisitionController<SNAPSHOT>(
    private val appKpiGenerator: AppKpiGenerator,
    private val toSnapshot: (NetworkCellData, AppUsageInfoReadable) -> SNAPSHOT
) : SnapshotAcquisitionController<SNAPSHOT> {

    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<SNAPSHOT>>()

    private val consumptionListener = object : AppAcquisitionController.AppConsumptionListener {
        override fun onAppListConsumptionChanged(networkCellData: NetworkCellData?, appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>) {
            if (networkCellData == null) return
            appConsumptionMap.values.filter { it.hasConsumption() || it.launches > 0 }.forEach { app ->
                val snapshot = toSnapshot(networkCellData, app)
                listeners.forEach { it.onNewSnapshot(snapshot) }
            }
        }
    }

    init {
        appKpiGenerator.addListener(consumptionListener)
    }

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<SNAPSHOT>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<SNAPSHOT>) {
        listeners.remove(snapshotListener)
    }

    override fun processEvent(event: Any?) {
        appKpiGenerator.generate()
    }
}

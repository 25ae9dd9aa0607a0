/*
 * Saves any ScanWifiSnapshot and deletes stored snapshots by a list of ids, on top of the KPI
 * reads that KpiDataSource declares.
 */
package com.zalrobex.weplansdk.repository.scanwifi.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored scan snapshots; deleted by their ids.
 */
interface ScanWifiSnapshotDataSource<SNAPSHOT : ScanWifiSnapshot> : KpiDataSource<ScanWifiSnapshot, SNAPSHOT> {
    fun save(snapshot: ScanWifiSnapshot)
    fun deleteById(ids: List<Int>)
}

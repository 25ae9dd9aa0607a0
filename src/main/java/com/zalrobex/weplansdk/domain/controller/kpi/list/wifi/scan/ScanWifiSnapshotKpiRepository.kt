/*
 * Adds the scan settings to KpiRepository and fixes the KPI's default policies.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

/**
 * The Wi-Fi scan snapshots and the settings that filter them; one snapshot a scan.
 */
interface ScanWifiSnapshotKpiRepository : KpiRepository<ScanWifiSnapshot, ScanWifiSnapshotComplete> {
    /**
     * Non-null, so callers always have settings to filter with.
     */
    fun getSettings(): ScanWifiSettings
    fun updateSettings(scanWifiSettings: ScanWifiSettings)

    /**
     * Granularity 0, so getAggregationDate keeps each snapshot's own date instead of rounding it
     * into an interval.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event
    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}

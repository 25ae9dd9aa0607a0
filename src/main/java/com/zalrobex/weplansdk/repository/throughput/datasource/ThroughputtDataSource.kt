/*
 * Adds saving of a GlobalThroughput to the KPI reads that KpiDataSource declares for the stored
 * throughput type.
 */
package com.zalrobex.weplansdk.repository.throughput.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored throughput sessions.
 */
interface ThroughputtDataSource<THROUGHPUT> : KpiDataSource<GlobalThroughput, THROUGHPUT> {
    fun save(throughput: GlobalThroughput)
}

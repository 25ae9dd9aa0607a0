package com.zalrobex.weplansdk.repository.screen.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
import com.zalrobex.weplansdk.repository.controller.kpi.list.AggregatedKpiDataSource
import com.zalrobex.weplansdk.repository.screen.model.UpdatableScreenUsage

/**
 * The stored screen usages, one a period, granularity and mobility status.
 */
interface ScreenUsageDataSource<SCREEN : UpdatableScreenUsage> : AggregatedKpiDataSource<ScreenSnapshot, SCREEN>

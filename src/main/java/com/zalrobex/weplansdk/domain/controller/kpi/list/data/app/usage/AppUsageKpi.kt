package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppKpiGenerator
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppSnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageSnapshot
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Each app's launches, time in use and bytes per kind of network, from the snapshots of the
 * shared app generator.
 */
class AppUsageKpi(
    private val context: Context,
    private val appKpiGenerator: AppKpiGenerator,
    repository: AppUsageKpiRepository<AppUsage> = context.getRepositoryInjector().appUsageRepository
) : KpiController<AppUsage, AppUsageSnapshot>(context, repository) {

    override val eventList: List<Event<*>>
        get() = listOf(Event.ActionAppsEvent, Event.ConnectionEvent, Event.AlarmHourly)

    override val getSendDataApiCall: (List<AppUsage>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendAppUsage(it) }

    override fun createAcquisitionController(): SnapshotAcquisitionController<AppUsageSnapshot> =
        AppSnapshotAcquisitionController(appKpiGenerator) { networkCellData, app -> AppUsageSnapshot(networkCellData, app) }
}

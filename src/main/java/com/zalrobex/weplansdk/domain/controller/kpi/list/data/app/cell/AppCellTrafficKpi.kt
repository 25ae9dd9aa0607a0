package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppKpiGenerator
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppSnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellSnapshot
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Each app's bytes per cell and connection, from the snapshots of the shared app generator.
 */
class AppCellTrafficKpi(
    private val context: Context,
    private val appKpiGenerator: AppKpiGenerator,
    repository: AppCellTrafficKpiRepository<AppCellTraffic> = context.getRepositoryInjector().appCellTrafficRepository
) : KpiController<List<AppCellTraffic>, AppCellSnapshot>(context, repository) {

    override val eventList: List<Event<*>>
        get() = listOf(Event.ActionAppsEvent, Event.ConnectionEvent, Event.AlarmHourly)

    override val getSendDataApiCall: (List<List<AppCellTraffic>>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendAppCellTraffic(it) }

    override fun createAcquisitionController(): SnapshotAcquisitionController<AppCellSnapshot> =
        AppSnapshotAcquisitionController(appKpiGenerator) { networkCellData, app -> AppCellSnapshot(networkCellData, app) }
}

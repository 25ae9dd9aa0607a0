package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Each app's throughput sessions, measured on the throughput samples and closed when the screen
 * turns on or off.
 */
class AppThroughputKpi(
    private val context: Context,
    repository: AppThroughputKpiRepository<AppThroughputSerializable> = context.getRepositoryInjector().appThroughputRepository
) : KpiController<AppThroughputSerializable, AppThroughputReadable>(context, repository) {

    override val eventList: List<Event<*>>
        get() = listOf(Event.ThroughputEvent, Event.ScreenEvent)

    override val getSendDataApiCall: (List<AppThroughputSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendAppThroughput(it) }

    override fun createAcquisitionController(): SnapshotAcquisitionController<AppThroughputReadable> =
        AppThroughputAcquisitionController(context)
}

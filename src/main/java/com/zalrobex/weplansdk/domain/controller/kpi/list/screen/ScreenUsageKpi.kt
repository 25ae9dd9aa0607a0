/*
 * Wires screen-usage collection into the generic KPI controller. It supplies a
 * ScreenAcquisitionController built from the context's event detector provider, a repository taken
 * from the injector by default, the upload call for batches, and the events to subscribe to.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.screen

import android.content.Context

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider

class ScreenUsageKpi(private val context: Context,
                              repository: ScreenUsageKpiRepository<ScreenUsage> =
                                  context.getRepositoryInjector().getScreenUsageRepository())
    : KpiController<ScreenUsage, ScreenSnapshot>(context, repository) {

    override fun createAcquisitionController(): SnapshotAcquisitionController<ScreenSnapshot> {
        return ScreenAcquisitionController(context.getEventDetectorProvider())
    }

    /**
     * The getter returns a new lambda on each access, and the injector is resolved only when a
     * batch is sent.
     */
    override val getSendDataApiCall: (List<ScreenUsage>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().getSdkDataApiCalls().sendScreenUsage(it) }

    /**
     * Matches the ScreenState, MobilityStatus and Alarm branches in
     * ScreenAcquisitionController.processEvent. The alarm lets active screen time be reported
     * periodically, not just at screen-off.
     */
    override val eventList: List<Event<out Any>>
        get() = listOf(
            Event.ScreenEvent,
            Event.MobilityEvent,
            Event.Alarm15m
        )
}

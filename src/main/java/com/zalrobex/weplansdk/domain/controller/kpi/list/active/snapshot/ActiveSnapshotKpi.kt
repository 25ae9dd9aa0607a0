/*
 * Wires the active-snapshot KPI into the generic KpiController by choosing its repository, its
 * single triggering event, its upload call and its acquisition controller. The same repository
 * instance goes both to the base controller and to the IndoorAcquisitionController created here.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.active.snapshot

import android.content.Context

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The repository defaults to the injector's activeSnapshotRepository. A repository passed in is
 * used for both storage and acquisition.
 */
class ActiveSnapshotKpi(
    private val context: Context,
    private val indoorRepository: IndoorKpiRepository<IndoorDataSerializable> = getRepositoryInjector(
        context).activeSnapshotRepository): KpiController<IndoorDataSerializable, IndoorData>(context,
    indoorRepository) {

    override val eventList: List<Event<*>>
        get() = listOf(
            Event.ActionActiveSnapshotEvent
        )

    /**
     * The injector is looked up on every invocation rather than captured once, and the whole batch
     * is passed to sendActiveSnapshot.
     */
    override val getSendDataApiCall: (List<IndoorDataSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = {
            getRepositoryInjector(context).sdkDataApiCalls.sendActiveSnapshot(it)
        }

    override fun createAcquisitionController(): SnapshotAcquisitionController<IndoorData> {
        return IndoorAcquisitionController(context, indoorRepository)
    }
}

/*
 * Configures the cell-data KPI. It binds the shared KPI controller to the cell-data repository,
 * taken from the repository injector unless one is passed in. It also names the events this KPI
 * declares, supplies the call that uploads a batch of serialized cell records, and creates a
 * unified acquisition controller for snapshots.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell

import android.content.Context

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.repository.getRepositoryInjector

class CellDataKpi(
    context: Context,
    cellRepository: CellDataKpiRepository<CellDataSerializable> = context.getRepositoryInjector().cellDataRepository
): KpiController<CellDataSerializable, NetworkCellData>(context, cellRepository) {

    /**
     * Kept as a property because the upload lambda and the acquisition factory still need the
     * context after construction.
     */
    private val context = context

    /**
     * This is a getter, so a fresh list is built on every read.
     */
    override val eventList: List<Event<*>> get() = listOf(
        Event.ActionCellEvent,
        Event.UserRegistrationEvent,
        Event.Alarm15m,
        Event.AlarmPreDay,
        Event.ConnectionEvent,
        Event.CoverageEvent,
        Event.NetworkEvent,
        Event.NetCellEvent,
        Event.WifiProviderEvent,
        Event.TetheringEvent,
        Event.NetLocationEvent,
        Event.PowerOnEvent,
        Event.PowerOffEvent
    )

    /**
     * Each run of the returned lambda looks up the injector again and forwards the whole batch to
     * sendCellData.
     */
    override val getSendDataApiCall: (List<CellDataSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = {
            context.getRepositoryInjector().sdkDataApiCalls.sendCellData(it)
        }

    /**
     * A new controller is created on every call, and nothing is cached here.
     */
    override fun createAcquisitionController(): SnapshotAcquisitionController<NetworkCellData> {
        return UnifiedCellDataAcquisitionController(context)
    }

}

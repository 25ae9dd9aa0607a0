/*
 * Plugs the ping KPI into the generic KpiController, typed by NetworkPingInfo and its serializable
 * form. The repository defaults to the one from the context's repository injector. The KPI
 * declares six events, sends batches through sendPing, and hands acquisition to a
 * PingAcquisitionController built from the event detector provider and the ping, wifi and cell
 * repositories.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

class PingKpi(
    private val context: Context,
    pingRepository: PingKpiRepository = context.getRepositoryInjector().pingRepository
) : KpiController<NetworkPingInfoSerializable, NetworkPingInfo>(context, pingRepository) {

    /**
     * Declared as a getter, so each read builds a new list.
     */
    override val eventList: List<Event<*>>
    get() = listOf(
        Event.CallStateEvent,
        Event.NetworkEvent,
        Event.MobilityEvent,
        Event.ScreenEvent,
        Event.AlarmHourly,
        Event.NetCellEvent
    )

    /**
     * The injector is resolved on each call of the lambda, not once at construction; the whole
     * batch goes to a single sendPing call.
     */
    override val getSendDataApiCall: ((List<NetworkPingInfoSerializable>) -> WrapperApi<EmptyDataResponse>) get() = { context.getRepositoryInjector().sdkDataApiCalls.sendPing(it) }

    /**
     * All three repositories come from the same context injector as the KPI repository.
     */
    override fun createAcquisitionController(): SnapshotAcquisitionController<NetworkPingInfo>
            = PingAcquisitionController(
        context.getEventDetectorProvider(),
        context.getRepositoryInjector().pingAcquisitionRepository,
        context.getRepositoryInjector().wifiDataRepository,
        context.getRepositoryInjector().cellDataRepository
    )
}

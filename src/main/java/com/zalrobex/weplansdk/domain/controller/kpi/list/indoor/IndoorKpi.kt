/*
 * Plugs indoor KPIs into the generic KpiController. It lists the events that drive acquisition and
 * builds an IndoorAcquisitionController over the same repository the base controller stores
 * through. It also supplies the call that uploads stored IndoorDataSerializable records.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.indoor

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.repository.getRepositoryInjector

class IndoorKpi(
    private val context: Context,
    private val indoorRepository: IndoorKpiRepository<IndoorDataSerializable> = context.getRepositoryInjector().indoorRepository
): KpiController<IndoorDataSerializable, IndoorData>(context, indoorRepository) {

    override val eventList: List<Event<*>>
        get() = listOf(
            Event.RingerEvent,
            Event.ScanWifiEvent,
            Event.MobilityEvent,
            Event.ScreenEvent
        )

    override fun createAcquisitionController(): SnapshotAcquisitionController<IndoorData> {
        // The cast always holds because IndoorKpiRepository extends IndoorSettingsRepository.
        return IndoorAcquisitionController(context, indoorRepository as IndoorSettingsRepository)
    }

    override val getSendDataApiCall: (List<IndoorDataSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = { list ->
            context.getRepositoryInjector().sdkDataApiCalls.sendIndoor(list)
        }
}

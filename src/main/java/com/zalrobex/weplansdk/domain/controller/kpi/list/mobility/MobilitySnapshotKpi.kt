package com.zalrobex.weplansdk.domain.controller.kpi.list.mobility

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The periods spent in each mobility status, with the locations where they began and ended.
 */
class MobilitySnapshotKpi(
    private val context: Context,
    repository: MobilitySnapshotKpiRepository<MobilitySnapshotComplete> =
        context.getRepositoryInjector().mobilitySnapshotRepository
) : KpiController<MobilitySnapshotComplete, MobilitySnapshot>(context, repository) {

    override val eventList: List<Event<*>>
        get() = listOf(Event.MobilityEvent)

    override val getSendDataApiCall: (List<MobilitySnapshotComplete>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendMobilitySnapshot(it) }

    override fun createAcquisitionController(): SnapshotAcquisitionController<MobilitySnapshot> =
        MobilitySnapshotAcquisitionController { context.getEventDetectorProvider().locationEventDetector.getLastKnownLocation() }
}

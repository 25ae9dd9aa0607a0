package com.zalrobex.weplansdk.domain.controller.kpi.list.location.group

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The places the device stays at: locations grouped by distance, with the wifis scanned there.
 */
class LocationGroupKpi(
    private val context: Context,
    private val repository: LocationGroupKpiRepository = context.getRepositoryInjector().locationGroupRepository
) : KpiController<LocationGroupSerializable, LocationGroup>(context, repository) {

    override val eventList: List<Event<*>>
        get() = listOf(Event.NetLocationEvent, Event.ScanWifiEvent)

    override val getSendDataApiCall: (List<LocationGroupSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendLocationGroup(it) }

    override fun createAcquisitionController(): SnapshotAcquisitionController<LocationGroup> =
        LocationGroupAcquisitionController(
            { repository.getSettings() },
            { context.getEventDetectorProvider().mobilityStatusEventDetector.getCurrentData() ?: MobilityStatus.UNKNOWN }
        )
}

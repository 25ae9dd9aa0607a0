package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The devices on the Wi-Fi network the phone is connected to, scanned under the remote settings
 * and uploaded.
 */
class NetworkDevicesKpi(
    private val context: Context,
    private val repository: NetworkDevicesKpiRepository<NetworkDevicesSerializable> = context.getRepositoryInjector().networkDevicesRepository
) : KpiController<NetworkDevicesSerializable, NetworkDevicesSnapshot>(context, repository) {

    override val eventList: List<Event<*>>
        get() = listOf(Event.ConnectionEvent, Event.AlarmHourly)

    override val getSendDataApiCall: (List<NetworkDevicesSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendNetworkDevices(it) }

    override fun createAcquisitionController(): SnapshotAcquisitionController<NetworkDevicesSnapshot> =
        NetworkDevicesAcquisitionController(
            { repository.getCurrentNetworkDevicesSettings() },
            { context.getRepositoryInjector().wifiDataRepository.getCurrent() },
            { context.getEventDetectorProvider().locationEventDetector.getCurrentData() }
        )
}

/*
 * Wires the global throughput controller into the KPI pipeline. It asks for throughput and screen
 * events and builds the acquisition controller with getters over the repository and event
 * detectors. Stored sessions are uploaded through the global throughput call.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The throughput sessions of all the device's traffic, under the per-network settings the remote
 * settings give.
 */
class GlobalThroughputKpi(
    private val context: Context,
    private val repository: GlobalThroughputKpiRepository = context.getRepositoryInjector().globalThroughputRepository
) : KpiController<GlobalThroughputSerializable, GlobalThroughput>(context, repository) {

    /**
     * These are the two kinds of event GlobalThroughputAcquisitionController.processEvent acts on:
     * throughput samples and screen state.
     */
    override val eventList: List<Event<*>>
        get() = listOf(Event.ThroughputEvent, Event.ScreenEvent)

    /**
     * Each batch of stored sessions goes out in one sendGlobalThroughput call; the injector is
     * looked up every time the lambda runs.
     */
    override val getSendDataApiCall: (List<GlobalThroughputSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendGlobalThroughput(it) }

    /**
     * The controller calls these getters only when a session opens (settings) or closes (cell,
     * Wi-Fi, mobility), so each reads the state at that moment. Mobility falls back to UNKNOWN
     * when the detector has no data.
     */
    override fun createAcquisitionController(): SnapshotAcquisitionController<GlobalThroughput> {
        val provider = context.getEventDetectorProvider()
        return GlobalThroughputAcquisitionController(
            { connection, network -> repository.getSettings(connection, network) },
            { provider.cellSnapshotEventDetector.getCurrentData()?.getCurrentDataCellData() },
            { context.getRepositoryInjector().wifiDataRepository.getCurrent() },
            { provider.mobilityStatusEventDetector.getCurrentData() ?: MobilityStatus.UNKNOWN }
        )
    }
}

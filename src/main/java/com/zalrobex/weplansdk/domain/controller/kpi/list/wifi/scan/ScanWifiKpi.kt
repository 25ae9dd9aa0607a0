/*
 * Hooks Wi-Fi scans into the KPI pipeline. It subscribes only to scan events and builds a
 * controller whose getters read Wi-Fi, mobility and location. Stored scans are uploaded in
 * batches.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The Wi-Fi networks around the device: each scan is stored, filtered by the scan settings, and
 * uploaded.
 */
class ScanWifiKpi(
    private val context: Context,
    repository: ScanWifiSnapshotKpiRepository = context.getRepositoryInjector().scanWifiSnapshotRepository
) : KpiController<ScanWifiSnapshotComplete, ScanWifiSnapshot>(context, repository) {

    /**
     * Scan events are the only input ScanWifiAcquisitionController acts on.
     */
    override val eventList: List<Event<*>>
        get() = listOf(Event.ScanWifiEvent)

    override val getSendDataApiCall: (List<ScanWifiSnapshotComplete>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendScanWifi(it) }

    /**
     * Each getter looks up the injector or detector provider on every call. Mobility falls back to
     * UNKNOWN, and location may be null when the detector has no data yet.
     */
    override fun createAcquisitionController(): SnapshotAcquisitionController<ScanWifiSnapshot> =
        ScanWifiAcquisitionController(
            { context.getRepositoryInjector().wifiDataRepository.getCurrent() },
            { context.getEventDetectorProvider().mobilityStatusEventDetector.getCurrentData() ?: MobilityStatus.UNKNOWN },
            { context.getEventDetectorProvider().locationEventDetector.getCurrentData() }
        )
}

/*
 * Configures the battery KPI on top of KpiController: the events it reacts to, the upload call for
 * stored battery snapshots, and a BatteryAcquisitionController fed by the battery and
 * cell-identifier event detectors.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.battery

import android.content.Context

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * The repository defaults to the injector's batteryStatusRepository and, unlike in
 * ActiveSnapshotKpi, is only handed to the base class.
 */
class BatteryKpi(
    private val context: Context,
    batteryRepository: BatteryKpiRepository<BatteryStatusSerializable> =
        getRepositoryInjector(context).batteryStatusRepository
) : KpiController<BatteryStatusSerializable, BatteryStatusReadable>(context, batteryRepository) {

    /**
     * A fresh list of four events is built on each read: Alarm15m, power on, power off and battery
     * events.
     */
    override val eventList: List<Event<*>>
        get() = listOf(
            Event.Alarm15m,
            Event.PowerOnEvent,
            Event.PowerOffEvent,
            Event.BatteryEvent
        )

    /**
     * Each invocation looks up the injector again and sends the whole batch through
     * sendBatteryStatus.
     */
    override val getSendDataApiCall: (List<BatteryStatusSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = {
            getRepositoryInjector(context).sdkDataApiCalls.sendBatteryStatus(it)
        }

    /**
     * The battery detector serves as the EventGetter that supplies the current reading when a
     * power change arrives.
     */
    override fun createAcquisitionController(): SnapshotAcquisitionController<BatteryStatusReadable> {
        return BatteryAcquisitionController(
            context.getEventDetectorProvider().batteryEventDetector,
            context.getEventDetectorProvider().cellIdentifierEventDetector
        )
    }
}

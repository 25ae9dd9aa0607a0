/*
 * Turns successive battery readings into interval snapshots. Each BatteryInfo event, or each
 * PowerStatus event resolved through the battery getter, becomes a CurrentBatteryInfo stamped with
 * the time and the current cell. That reading is paired with the previous one held by
 * LastBatteryDataManager to build a CalculatedBatteryStatus, which is pushed to every registered
 * listener. The stored reading is then replaced, so each snapshot covers the span between two
 * consecutive readings.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.battery

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.PowerStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryHealth
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryPluggedStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.LastDataManager
import com.zalrobex.weplansdk.repository.controller.event.detector.CellDataIdentifierEventDetector

internal class BatteryAcquisitionController(
    private val batteryInfoEventGetter: EventGetter<BatteryInfo>,
    private val cellDataEventDetector: CellDataIdentifierEventDetector
): SnapshotAcquisitionController<BatteryStatusReadable> {

    interface BatteryData: BatteryInfo {
        val date: WeplanDate
        val cellData: CellDataReadable?
    }

    /**
     * Copies the reading's values when it is built and stamps it with the current time, so the
     * stored copy does not follow later changes to the source object.
     */
    class CurrentBatteryInfo(
        batteryInfo: BatteryInfo,
        override val cellData: CellDataReadable?
    ): BatteryData {
        override val percentage: Float = batteryInfo.percentage
        override val status: BatteryStatus = batteryInfo.status
        override val rawTemperature: Int = batteryInfo.rawTemperature
        override val health: BatteryHealth = batteryInfo.health
        override val pluggedStatus: BatteryPluggedStatus = batteryInfo.pluggedStatus
        override val date: WeplanDate = WeplanDateUtils.now()
    }

    /**
     * Describes the interval from last to current. Percentages are scaled to whole percent by
     * truncation: last 0.5 and current 0.25 give start 50, end 25, min 25 and max 50.
     */
    class CalculatedBatteryStatus(
        last: BatteryData,
        current: BatteryData): BatteryStatusReadable {

        override val date: WeplanDate = last.date

        override val minBatteryPercentageLevel: Int =
            (minOf(last.percentage, current.percentage) * 100).toInt()

        override val maxBatteryPercentageLevel: Int =
            (maxOf(last.percentage, current.percentage) * 100).toInt()

        override val batteryStartPercentageLevel: Int =
            (last.percentage * 100).toInt()

        override val batteryEndPercentageLevel: Int =
            (current.percentage * 100).toInt()

        /**
         * The whole span is credited to the status of the earlier reading. If last is CHARGING at
         * 1000 ms and current is at 61000 ms, chargingTimeInMillis is 60000 and the other three
         * are zero. An UNKNOWN status leaves all four at zero.
         */
        private val millis = (current.date.millis - last.date.millis)
        private val status: BatteryStatus = last.status

        override val chargingTimeInMillis: Long =
            if (status == BatteryStatus.CHARGING) millis else 0
        override val fullTimeInMillis: Long =
            if (status == BatteryStatus.FULL) millis else 0
        override val dischargingTimeInMillis: Long =
            if (status == BatteryStatus.DISCHARGING) millis else 0
        override val notChargingTimeInMillis: Long =
            if (status == BatteryStatus.NOT_CHARGING) millis else 0

        /**
         * Only the field matching the earlier status carries the earlier reading's cell; the
         * others are null.
         */
        override val cellCharging: CellDataReadable? =
            last.cellData.takeIf { status == BatteryStatus.CHARGING }
        override val cellFull: CellDataReadable? =
            last.cellData.takeIf { status == BatteryStatus.FULL }
        override val cellDischarging: CellDataReadable? =
            last.cellData.takeIf { status == BatteryStatus.DISCHARGING }
        override val cellNotCharging: CellDataReadable? =
            last.cellData.takeIf { status == BatteryStatus.NOT_CHARGING }
    }

    /**
     * Listeners are notified in the order they were added, and addListener ignores a listener that
     * is already present.
     */
    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<BatteryStatusReadable>>()

    /**
     * Created on first use, starting from an UnknownBatteryInfo placeholder.
     */
    private val lazyLastDataManager = lazy { LastBatteryDataManager() }

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<BatteryStatusReadable>) {
        if (listeners.contains(snapshotListener).not()) {
            listeners.add(snapshotListener)
        }
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<BatteryStatusReadable>) {
        if (listeners.contains(snapshotListener)) {
            listeners.remove(snapshotListener)
        }
    }



    override fun processEvent(event: Any?) {
        when (event) {
            is BatteryInfo -> {
                onBatteryInfo(event)
            }
            is PowerStatus -> {
                // A power change carries no battery values, so the current reading is fetched. If
                // the getter has none, the event is dropped and the stored reading stays as it
                // was.
                val batteryInfo = batteryInfoEventGetter.getCurrentData() ?: return
                onBatteryInfo(batteryInfo)
            }
        }
    }

    private fun onBatteryInfo(info: BatteryInfo) {

        // The previous reading must be taken before the update below. Updating first would pair
        // the reading with itself and give a zero-length interval.
        val lastData = lastDataManager.get()

        val currentData = CurrentBatteryInfo(info, cellDataEventDetector.getCurrentDataCellData())

        if (isValidTransition(lastData, currentData)) {
            notifyListeners(CalculatedBatteryStatus(lastData, currentData))
        }

        // Runs even when the transition is rejected, so an unavailable reading becomes the start
        // of the next interval.
        lastDataManager.update(currentData)

    }

    private fun notifyListeners(readable: BatteryStatusReadable) {
        listeners.forEach {
            it.onNewSnapshot(readable)
        }
    }

    /**
     * Both ends must report isAvailable; otherwise no snapshot is emitted for that pair.
     */
    private fun isValidTransition(last: BatteryData, current: BatteryData): Boolean =
        last.isAvailable() && current.isAvailable()

    private val lastDataManager: LastDataManager<BatteryData>
        get() = lazyLastDataManager.value

    private class LastBatteryDataManager : LastDataManager<BatteryData> {
        private var lastData: BatteryData = UnknownBatteryInfo()

        override fun get(): BatteryData =
            lastData

        override fun update(updatedLastData: BatteryData) {
            lastData = updatedLastData
        }

        override fun clear() {
            lastData = UnknownBatteryInfo()
        }

        /**
         * Placeholder used before any reading and after clear. Every value is fixed except date,
         * which is taken once when the placeholder is created rather than on each read.
         */
        class UnknownBatteryInfo : BatteryData {
            override val percentage: Float
                get() = 0.0f
            override val status: BatteryStatus
                get() = BatteryStatus.UNKNOWN
            override val rawTemperature: Int
                get() = -1
            override val health: BatteryHealth
                get() = BatteryHealth.BATTERY_HEALTH_UNKNOWN
            override val pluggedStatus: BatteryPluggedStatus
                get() = BatteryPluggedStatus.UNKNOWN
            override val cellData: CellDataReadable?
                get() = null
            override val date: WeplanDate = WeplanDateUtils.now()
        }
    }
}

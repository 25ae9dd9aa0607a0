/*
 * Turns screen-state, mobility and alarm events into screen-on usage records. The controller keeps
 * one current snapshot holding mobility, screen state and a timestamp. Each handled event builds a
 * fresh snapshot stamped now. When the screen was on, it reports the time between the old and new
 * stamps, under the old mobility, to the listeners, and only then does the new snapshot replace
 * the old one. Mobility changes and alarms therefore split one screen-on period into pieces, each
 * tagged with its mobility.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.screen

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot

class ScreenAcquisitionController(private val eventDetectorProvider: EventDetectorProvider): SnapshotAcquisitionController<ScreenSnapshot> {

    /**
     * Declared before currentSnapshot because that initializer reads both detectors; moving these
     * below it would leave their delegates null during construction.
     */
    private val screenEventDetector: EventDetector<ScreenState> by lazy { eventDetectorProvider.screenEventDetector }
    private val mobilityEventDetector: EventDetector<MobilityStatus> by lazy { eventDetectorProvider.mobilityStatusEventDetector }

    /**
     * Seeded at construction from the detectors' current data, falling back to UNKNOWN, so the
     * first event has a start time to measure from.
     */
    private var currentSnapshot: ScreenInfo = createCurrentSnapshot()

    private data class ScreenInfo(
        val mobilityStatus: MobilityStatus,
        val screenState: ScreenState,
        val date: WeplanDate
    )

    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<ScreenSnapshot>>()

    private fun createCurrentSnapshot(): ScreenInfo {
        val screenState = screenEventDetector.getCurrentData() ?: ScreenState.UNKNOWN
        val mobility = mobilityEventDetector.getCurrentData() ?: MobilityStatus.UNKNOWN
        val now = WeplanDateUtils.now()

        return ScreenInfo(
            mobilityStatus = mobility,
            screenState = screenState,
            date = now
        )
    }

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<ScreenSnapshot>) {
        if (listeners.contains(snapshotListener).not()) {
            listeners.add(snapshotListener)
        }
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<ScreenSnapshot>) {
        if (listeners.contains(snapshotListener)) {
            listeners.remove(snapshotListener)
        }
    }

    /**
     * Events of any other type are ignored and leave the snapshot untouched. Each branch builds
     * its result while currentSnapshot still holds the previous state, which notifyScreenUsage
     * relies on.
     */
    override fun processEvent(event: Any?) {
        when (event) {
            is ScreenState -> {
                currentSnapshot = snapshotOnScreenChange(event)
            }
            is MobilityStatus -> {
                currentSnapshot = snapshotOnMobilityChange(event)
            }
            is Alarm -> {
                currentSnapshot = snapshotOnAlarm()
            }
        }
    }

    private fun snapshotOnMobilityChange(status: MobilityStatus): ScreenInfo  {
        val newSnapshot = createSnapshot(
            mobility = status,
            screenState = currentSnapshot.screenState
        )

        // A mobility change while the screen is on closes the running interval. For example,
        // screen on since t0 and a change at t0+60000 give a 60000 ms record under the previous
        // mobility, and timing restarts at t0+60000.
        if (currentSnapshot.screenState == ScreenState.ACTIVE) {
            notifyScreenUsage(newSnapshot)
        }

        return newSnapshot
    }

    private fun snapshotOnScreenChange(state: ScreenState): ScreenInfo {
        val newSnapshot = createSnapshot(
            mobility = currentSnapshot.mobilityStatus,
            screenState = state
        )

        // Only an ACTIVE to INACTIVE transition reports. Any other screen change just restarts the
        // timestamp without producing a record.
        if (state == ScreenState.INACTIVE && currentSnapshot.screenState == ScreenState.ACTIVE) {
            notifyScreenUsage(newSnapshot)
        }

        return newSnapshot
    }

    private fun snapshotOnAlarm(): ScreenInfo {
        val newSnapshot = createSnapshot(
            mobility = currentSnapshot.mobilityStatus,
            screenState = currentSnapshot.screenState
        )

        // Closes the running interval at each alarm while the screen stays on, so long sessions
        // are delivered in pieces instead of only at screen-off.
        if (currentSnapshot.screenState == ScreenState.ACTIVE) {
            notifyScreenUsage(newSnapshot)
        }

        return newSnapshot
    }

    private fun notifyScreenUsage(newSnapshot: ScreenInfo) {
        // Elapsed milliseconds from the previous snapshot's stamp to the new one. The record keeps
        // the previous snapshot's mobility and start date.
        val duration = newSnapshot.date.millis - currentSnapshot.date.millis
        val screenSnapshotData = ScreenSnapshotData(
            mobilityStatus = currentSnapshot.mobilityStatus,
            duration = duration,
            date = currentSnapshot.date
        )

        // A zero or negative duration, such as two events in the same millisecond, produces no log
        // line and no callback.
        if (screenSnapshotData.totalDuration > 0L) {
            Logger.info("Notify ScreenOn usage: " +
                    "Mobility: ${screenSnapshotData.mobilityStatus.readableName}, " +
                    "Duration: ${screenSnapshotData.totalDuration}")
            listeners.forEach {
                it.onNewSnapshot(screenSnapshotData)
            }
        }
    }

    private fun createSnapshot(mobility: MobilityStatus, screenState: ScreenState): ScreenInfo {
        return ScreenInfo(
            mobilityStatus = mobility,
            screenState = screenState,
            date = WeplanDateUtils.now()
        )
    }

    private class ScreenSnapshotData(
        override val mobilityStatus: MobilityStatus,
        duration: Long,
        date: WeplanDate
    ) : ScreenSnapshot {

        override val totalDuration: Long = duration

        /**
         * Each record counts as exactly one launch, whatever its duration.
         */
        override val launches: Int = 1

        override val dateStart: WeplanDate = date
    }

    interface ScreenUsageListener {
        fun onScreenUsageDetected(screenSnapshot: ScreenSnapshot)
    }
}

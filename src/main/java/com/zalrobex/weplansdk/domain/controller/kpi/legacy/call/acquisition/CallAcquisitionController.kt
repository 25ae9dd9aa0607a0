/*
 * Builds one CallData record per phone call from successive call-state updates and hands it to
 * registered listeners when the call ends. Each update() takes a CallStateData snapshot, compares
 * it with the snapshot stored in lastDataManager, and routes by call state: RINGING seeds the
 * builder, OFFHOOK extends it and schedules a cell recheck, and IDLE completes and resets it. The
 * builder, the csfbPending flag and the scheduler persist between calls, so update() must run on
 * each call-state change, in order.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition

import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallIdentifier
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallInfoReadable
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallData
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.LastDataManager
import com.zalrobex.weplansdk.repository.controller.event.detector.CellDataIdentifierEventDetector
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@Deprecated("Missing ReadCallLog permission")
class CallAcquisitionController(
    eventDetectorProvider: EventDetectorProvider,
    private val lastDataManager: LastDataManager<CallStateData>,
    private val phoneSimDataSource: PhoneSimSubscriptionDataSource
) {

    interface CallListener {
        fun onCallDetected(callData: CallDataReadable)
    }

    /**
     * Default arguments read the outer detectors, so constructing one with no arguments captures
     * detector state at that moment.
     */
    inner class CallStateData(
        val date: WeplanDate = WeplanDateUtils.now(),
        val network: Network = networkEventGetter.data ?: Network.NETWORK_TYPE_UNASSIGNED,
        val connection: Connection = connectionEventGetter.data ?: Connection.UNKNOWN,
        val cellDataMap: Map<Int, CellDataReadable> = cellIdentifierDetector.latestVoiceCellDataMap,
        val voWifiAvailable: Boolean = phoneCallEventGetter.data?.isVoWifiAvailable ?: false,
        val csfbDetected: Boolean = cellIdentifierDetector.isCsFallbackModeOn
    )

    private val networkEventGetter: EventGetter<Network> = eventDetectorProvider.networkEventDetector
    private val connectionEventGetter: EventGetter<Connection> = eventDetectorProvider.connectionEventDetector
    private val cellIdentifierDetector: CellDataIdentifierEventDetector = eventDetectorProvider.cellIdentifierEventDetector
    private val phoneCallEventGetter: EventGetter<CallIdentifier> = eventDetectorProvider.phoneCallEventDetector

    private val listeners: MutableList<CallListener> = mutableListOf()

    /**
     * Non-null only while a call is being recorded; finishCall sets it back to null.
     */
    var callDataBuilder: CallData.Builder? = null
    /**
     * Set when recording started at OFFHOOK without a prior RINGING, so the next OFFHOOK replaces
     * the start values and cells.
     */
    private var csfbPending: Boolean = false
    private var scheduler: ScheduledExecutorService? = null

    /**
     * The same task instance is reused for every scheduled recheck.
     */
    private val csfbRecheckTask: TimerTask = object : TimerTask() {
        override fun run() {
            Logger.tag("csfb").info("Checking cells for csfb again")
            cellIdentifierDetector.refreshCellsForCalls()
        }
    }

    /**
     * The list keeps duplicates, so a listener added twice is notified twice; remove drops one
     * occurrence.
     */
    fun addListener(callListener: CallListener) = listeners.add(callListener)

    fun removeListener(callListener: CallListener) = listeners.remove(callListener)

    fun update() {
        val previous: CallStateData? = lastDataManager.get()
        val current = CallStateData()
        // A null call state matches no branch, but the snapshot is still stored below.
        when (phoneCallEventGetter.data?.callState) {
            is CallState.RINGING -> {
                Logger.tag("csfb").debug("RINGING")
                initCallData(current, previous)
            }
            is CallState.OFFHOOK -> {
                Logger.tag("csfb").debug("OFFHOOK")
                updateOffhook(current, previous)
                // Every OFFHOOK update replaces any pending recheck with a new one due in 3
                // seconds.
                scheduleRecheck()
            }
            is CallState.IDLE -> {
                Logger.tag("csfb").debug("IDLE")
                finishCall(current, previous)
            }
        }
        // Runs after finishCall has cleared lastDataManager, so the IDLE snapshot becomes the
        // previous snapshot for the next call.
        lastDataManager.update(current)
    }

    private fun scheduleRecheck() {
        cancelRecheck()
        // A fresh executor is needed because cancelRecheck shuts the earlier one down.
        scheduler = Executors.newSingleThreadScheduledExecutor()
        scheduler?.schedule(
            csfbRecheckTask,
            3L,
            TimeUnit.SECONDS
        )
    }

    private fun cancelRecheck() {
        scheduler?.run { shutdown() }
        scheduler = null
    }

    private fun initCallData(current: CallStateData, previous: CallStateData?) {
        // Repeated RINGING updates keep the existing builder, so the start values come only from
        // the first snapshot.
        if (callDataBuilder == null) {
            callDataBuilder = CallData.Builder()
            callDataBuilder?.setCsFallback(current.csfbDetected)
                ?.setConnectionStart(current.connection)
                ?.setVoWifiAvailabilityStart(current.voWifiAvailable)
                ?.setNetworkStart(current.network)
            for ((id, cellData) in current.cellDataMap) {
                callDataBuilder?.addCellData(cellData)
            }
        }
    }

    private fun updateOffhook(current: CallStateData, previous: CallStateData?) {
        if (callDataBuilder != null) {
            // On the OFFHOOK after a pending start, the start values and cells are overwritten
            // with the newer snapshot, and no coverage is counted for that interval.
            if (csfbPending) {
                callDataBuilder?.clearCellData()
                    ?.setConnectionStart(current.connection)
                    ?.setVoWifiAvailabilityStart(current.voWifiAvailable)
                    ?.setNetworkStart(current.network)
                    ?.setCsFallback(current.csfbDetected)
                cancelRecheck()
                csfbPending = false
            } else {
                addCoverageDurations(current, previous)
            }
            addNewCells(current, previous)
        } else {
            // Reached when OFFHOOK arrives with no builder, for example an outgoing call that
            // never rang.
            initCallData(current, previous)
            csfbPending = true
        }
    }

    private fun addNewCells(current: CallStateData, previous: CallStateData?) {
        for (entry in current.cellDataMap.entries) {
            // With no previous snapshot the expression is null rather than false, so nothing is
            // added. For example, previous keys {1,2} and current keys {2,3} add only cell 3.
            if (previous?.cellDataMap?.containsKey(entry.key) == false) {
                Logger.tag("csfb").debug("Adding cellData: $entry")
                callDataBuilder?.addCellData(entry.value)
            }
        }
    }

    /**
     * Each previous cell with an identity is credited with the whole interval under the previous
     * connection. For example, snapshots at 10,000 and 13,500 ms add 3,500 ms per cell.
     */
    private fun addCoverageDurations(current: CallStateData, previous: CallStateData?) {
        previous?.cellDataMap?.forEach { e ->
            val cellData = e.value
            cellData.identity?.run {
                callDataBuilder?.addCoverageDuration(
                    this.networkCarrierIdentifier,
                    cellData.type,
                    previous.connection,
                    elapsedMillis(current, previous)
                )
            }
        }
    }

    /**
     * Returns 0 when there is no previous snapshot.
     */
    private fun elapsedMillis(current: CallStateData, previous: CallStateData?): Long {
        return previous?.run {
            current.date.millis - date.millis
        } ?: 0L
    }

    private fun finishCall(current: CallStateData, previous: CallStateData?) {
        callDataBuilder?.run {
            // The record is built and sent only if the call detector supplies lastCallInfo;
            // otherwise the reset below discards the partial data.
            phoneCallEventGetter.data?.lastCallInfo?.let { lastCallInfo: CallInfoReadable ->
                Logger.tag("csfb").info("LastCall subscriptionId: ${lastCallInfo.subscriptionId}")
                setConnectionEnd(current.connection)
                    .setVoWifiAvailabilityEnd(current.voWifiAvailable)
                    .setNetworkEnd(current.network)
                for ((id, cellData) in current.cellDataMap) {
                    addCellData(cellData)
                }
                addCallInfo(lastCallInfo)
                    .setSubscriptionId(lastCallInfo.subscriptionId)
                    .addPhoneSubscriptionList(phoneSimDataSource.getSimSubscriptionList())

                addCoverageDurations(current, previous)
                // Clears the detector's CS-fallback flag so that the next call's snapshots start
                // without it.
                cellIdentifierDetector.resetCsFallback()
                notifyListeners(build())
            }
        }
        // This reset runs whether or not a record was built.
        callDataBuilder = null
        csfbPending = false
        lastDataManager.clear()
        cancelRecheck()
    }

    /**
     * Listeners run synchronously on the thread that called update().
     */
    private fun notifyListeners(callData: CallDataReadable) {
        listeners.forEach { t ->
            t.onCallDetected(callData)
        }
    }

}

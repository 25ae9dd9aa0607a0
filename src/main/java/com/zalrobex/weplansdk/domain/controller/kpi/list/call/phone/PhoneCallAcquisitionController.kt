package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone

import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.cell.CellSnapshot
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.net.NetworkCoverage
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnologyTransition
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallType
import com.zalrobex.weplansdk.repository.RepositoryInjector

/**
 * Follows a call from its first RINGING or OFFHOOK to IDLE: the time spent on each voice network,
 * the voice cells it went through and the state at both ends. A ringing call never answered is a
 * missed incoming one.
 */
class PhoneCallAcquisitionController(
    private val eventDetectorProvider: EventDetectorProvider,
    @Suppress("UNUSED_PARAMETER") repositoryInjector: RepositoryInjector
) : SnapshotAcquisitionController<PhoneCall> {

    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<PhoneCall>>()

    private var call: CallBuilder? = null

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<PhoneCall>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<PhoneCall>) {
        listeners.remove(snapshotListener)
    }

    @Synchronized
    override fun processEvent(event: Any?) {
        when (event) {
            is CallState.RINGING -> if (call == null) call = CallBuilder(PhoneCallType.INCOMING, event.phone)
            is CallState.OFFHOOK -> call?.onOffhook() ?: run { call = CallBuilder(PhoneCallType.OUTGOING, event.phone).apply { onOffhook() } }
            is CallState.IDLE -> call?.let { builder ->
                call = null
                val phoneCall = builder.finish()
                listeners.forEach { it.onNewSnapshot(phoneCall) }
            }
            is RadioTechnologyTransition -> call?.onNetwork(event.to.network, event.date)
            is CellSnapshot -> call?.onCell(event.getCurrentVoiceCellData())
        }
    }

    private val network: Network
        get() = eventDetectorProvider.networkEventDetector.getCurrentData() ?: Network.NETWORK_TYPE_UNKNOWN
    private val connection: Connection
        get() = eventDetectorProvider.connectionEventDetector.getCurrentData() ?: Connection.UNKNOWN
    private val mobility: MobilityStatus
        get() = eventDetectorProvider.mobilityStatusEventDetector.getCurrentData() ?: MobilityStatus.UNKNOWN
    private val voWifiAvailable: Boolean
        get() = eventDetectorProvider.phoneCallEventDetector.getCurrentData()?.isVoWifiAvailable ?: false
    private val voiceCell: CellDataReadable?
        get() = eventDetectorProvider.cellIdentifierEventDetector.getCurrentVoiceCellData()

    private fun Network.isLte() = this == Network.NETWORK_TYPE_LTE || this == Network.NETWORK_TYPE_LTE_CA

    private inner class CallBuilder(private var type: PhoneCallType, private val phoneNumber: String) {
        private val startDate = WeplanDateUtils.now()
        private val networkAtStart = network
        private val connectionAtStart = connection
        private val mobilityStart = mobility
        private val voWifiStart = voWifiAvailable
        private val startCell = voiceCell
        private val cells = mutableListOf<CellDataReadable>().apply { startCell?.let { add(it) } }
        private val durations = HashMap<NetworkCoverage, Long>()
        private var segmentNetwork = networkAtStart
        private var segmentStart = startDate
        private var handOverCount = 0
        private var offhookTime = 0L
        private var csfbTime = 0L

        fun onOffhook() {
            if (offhookTime == 0L) offhookTime = WeplanDateUtils.nowMillis() - startDate.millis
        }

        fun onNetwork(next: Network, date: WeplanDate) {
            // Leaving LTE for a circuit-switched network is the CS fallback; its time is taken once.
            if (csfbTime == 0L && segmentNetwork.isLte() && !next.isLte()) csfbTime = date.millis - startDate.millis
            closeSegment(date)
            segmentNetwork = next
        }

        fun onCell(cell: CellDataReadable?) {
            if (cell != null && cells.lastOrNull()?.cellId != cell.cellId) {
                if (cells.isNotEmpty()) handOverCount++
                cells.add(cell)
            }
        }

        private fun closeSegment(date: WeplanDate) {
            val key = if (segmentNetwork == Network.NETWORK_TYPE_IWLAN) null else segmentNetwork.coverage
            val elapsed = (date.millis - segmentStart.millis).coerceAtLeast(0L)
            if (key == null) wifi += elapsed else durations[key] = (durations[key] ?: 0L) + elapsed
            segmentStart = date
        }

        private var wifi = 0L

        fun finish(): PhoneCall {
            closeSegment(WeplanDateUtils.now())
            if (type == PhoneCallType.INCOMING && offhookTime == 0L) type = PhoneCallType.MISSED_INCOMING
            val csfb = eventDetectorProvider.cellIdentifierEventDetector.isCsFallbackModeOn() || csfbTime > 0L
            val end = voiceCell
            end?.let { onCell(it) }
            val networkAtEnd = network
            return Call(
                type, phoneNumber, UserManager.getSimRepository().phoneSimSubscriptionList.size > 1, startDate,
                wifi, durations[NetworkCoverage.COVERAGE_2G] ?: 0L, durations[NetworkCoverage.COVERAGE_3G] ?: 0L,
                durations[NetworkCoverage.COVERAGE_4G] ?: 0L,
                durations.filterKeys { it != NetworkCoverage.COVERAGE_2G && it != NetworkCoverage.COVERAGE_3G && it != NetworkCoverage.COVERAGE_4G }.values.sum(),
                networkAtStart, networkAtEnd, mobilityStart, mobility, connectionAtStart, connection,
                startCell, end, cells.toList(), voWifiStart, voWifiAvailable, networkAtStart.isLte(), networkAtEnd.isLte(),
                handOverCount, csfbTime, offhookTime, csfb
            )
        }
    }

    private class Call(
        override val type: PhoneCallType,
        override val phoneNumber: String,
        override val isDualSim: Boolean,
        override val startDate: WeplanDate,
        override val wifiDurationInMillis: Long,
        override val `2gDurationInMillis`: Long,
        override val `3gDurationInMillis`: Long,
        override val `4gDurationInMillis`: Long,
        override val unknownDurationInMillis: Long,
        override val networkAtStart: Network,
        override val networkAtEnd: Network,
        override val mobilityStart: MobilityStatus,
        override val mobilityEnd: MobilityStatus,
        override val connectionAtStart: Connection,
        override val connectionAtEnd: Connection,
        override val callStartCellData: CellDataReadable?,
        override val callEndCellData: CellDataReadable?,
        override val cellDataList: List<CellDataReadable>,
        override val voWifiAvailableStart: Boolean,
        override val voWifiAvailableEnd: Boolean,
        override val volteAvailableStart: Boolean,
        override val volteAvailableEnd: Boolean,
        override val handOverCount: Int,
        override val csfbTimeInMillis: Long,
        override val offhookTimeInMillis: Long,
        private val csFallback: Boolean
    ) : PhoneCall {
        override fun hasCsFallback(): Boolean = csFallback
    }
}

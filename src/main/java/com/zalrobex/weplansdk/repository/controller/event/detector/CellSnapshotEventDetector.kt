/*
 * Watches the device's registered cells and reports them as CellSnapshot events. A
 * PhoneStateListener attached in start feeds cell-info and service-state callbacks into
 * buildSnapshot, which groups registered cells by networkCarrierIdentifier into the shared
 * cellsByMnc map. It then wraps a copy of that map in a CellSnapshotImpl that picks voice and data
 * cells per carrier. Cell-info callbacks publish every snapshot that can be built. Service-state
 * callbacks publish only when the voice radio technology changes and the data cell id differs from
 * the last one seen. getCurrentData builds through the same map, so it also updates the state the
 * callbacks read.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.zalrobex.user.extension.getSafeCellInfoList
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.cell.CellSnapshot
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationIdentifier
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnology
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.extension.getRawVoiceRadioTechnology
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.CurrentCellData
import com.zalrobex.weplansdk.utils.PermissionUtils

@SuppressLint("MissingPermission")
internal class CellSnapshotEventDetector(
    private val context: Context,
    private val locationIdentifier: LocationIdentifier = context.getEventDetectorProvider().locationEventDetector,
    private val coverageEventGetter: EventGetter<Coverage> = context.getEventDetectorProvider().coverageEventDetector
) : EventDetector<CellSnapshot>() {

    private var latestSignalStrength: SignalStrength? = null
    /**
     * Fallback for the voice and data cell lookups when the subscription's carrier has no entry.
     * It is only refreshed while coverage is on, so it may hold a cell from an earlier build.
     */
    private var latestUserCarrierCell: CellDataReadable? = null
    private val phoneSubscriptionDataSource: PhoneSimSubscriptionDataSource = SimRepositoryFactory.getPhoneSubscriptionDataSource(context)
    private val telephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    /**
     * Starts at -1, so the first data cell reported through a service-state change is published
     * unless its id is -1.
     */
    private var lastCellId = -1
    private var lastRadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value

    private val phoneListener by lazy {
        object : PhoneStateListener() {
            override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                super.onSignalStrengthsChanged(signalStrength)
                latestSignalStrength = signalStrength
            }

            override fun onServiceStateChanged(serviceState: ServiceState) {
                super.onServiceStateChanged(serviceState)
                // Out-of-service states leave lastRadioTechnology untouched, so a technology
                // change across an outage is still detected once service returns.
                if (serviceState.state == ServiceState.STATE_IN_SERVICE) {
                    val radioTechnology = serviceState.getRawVoiceRadioTechnology()
                    if (radioTechnology != TelephonyManager.NETWORK_TYPE_UNKNOWN && radioTechnology != lastRadioTechnology) {
                        currentSnapshot()?.also { snapshot ->
                            updateFromDataCell(snapshot)
                        }
                    }
                    lastRadioTechnology = radioTechnology
                }
            }

            /**
             * Service-state callbacks carry no cell list, so one is read fresh from the
             * TelephonyManager.
             */
            private fun currentSnapshot(): CellSnapshot? =
                buildSnapshot(telephonyManager.getSafeCellInfoList(context))

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onCellInfoChanged(infoList: MutableList<CellInfo>?) {
                super.onCellInfoChanged(infoList)
                // A null list is ignored. buildSnapshot also returns null below Jelly Bean MR1, so
                // nothing is published there.
                infoList?.also {
                    buildSnapshot(it)?.also { snapshot ->
                        Logger.info("Event Cell from CellInfoChange")
                        updateStatus(snapshot)
                    }
                }
            }

            /**
             * Deduplicates on the data cell id only. A new snapshot whose data cell keeps the same
             * id is dropped even if other cells changed.
             */
            private fun updateFromDataCell(snapshot: CellSnapshot) {
                snapshot.getCurrentDataCellData()?.also { data ->
                    if (data.cellId != lastCellId) {
                        lastCellId = data.cellId
                        Logger.info("Event Cell from serviceState")
                        updateStatus(snapshot)
                    } else {
                        Logger.info("Same cellId: ${data.cellId}")
                    }
                } ?: Logger.info("No DataCellData")
            }
        }
    }

    /**
     * Keyed by networkCarrierIdentifier. Each build overwrites only the keys it sees and never
     * removes any, so a carrier that disappears keeps its last cells and date.
     */
    private val cellsByMnc: MutableMap<Int, CellsByDate> = mutableMapOf()

    override fun refresh() {
        Logger.tag("radioTech").info("Refresh!!!!")
        super.refresh()
    }

    override fun start() {
        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.ACCESS_COARSE_LOCATION)) {
            // Cell-info updates are requested only with coarse location granted. Without it,
            // snapshots come only from the service-state path.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CELL_INFO or PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or PhoneStateListener.LISTEN_SERVICE_STATE)
        } else {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or PhoneStateListener.LISTEN_SERVICE_STATE)
        }
    }

    override fun stop() {
        // LISTEN_NONE clears every event registered in start.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
    }

    private fun buildSnapshot(allCellList: List<CellInfo>): CellSnapshot? {

        if (OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1()) {

            // Unregistered cells and cells whose identity is null are dropped, so the non-null
            // assertion in the groupBy below holds.
            val currentCellList = allCellList
                .filter { it.isRegistered }
                .map { it.toCurrentCellData() }
                .filter { it.identity != null }
                .toList()

            //Map de CellId/MNC/MCC
            val groupedCells = currentCellList.groupBy { it.identity!!.networkCarrierIdentifier }
            // One timestamp is shared by every carrier group written in this build.
            val date = WeplanDateUtils.now()
            groupedCells.forEach { (mnc, currentCell) ->

                //Coverage.OFF == do not read Unknown mnc network
                if (mnc == Int.MAX_VALUE && !isCoverageOn()) {
                    return@forEach
                }

                cellsByMnc[mnc] = CellsByDate(currentCell, date)
            }

            // Runs after the map update, so this snapshot already gets the fallback cell from the
            // same list.
            updateLatestUserCarrierCell(allCellList)

            // toMap copies the map, so later builds that write cellsByMnc don't change this
            // snapshot.
            return CellSnapshotImpl(cellsByMnc.toMap(), latestUserCarrierCell, voiceMnc, dataMnc)
        }
        return null
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun updateLatestUserCarrierCell(allCellList: List<CellInfo>) {
        if (isCoverageOn()) {
            // Takes the first registered cell in list order. Unlike buildSnapshot, it does not
            // skip cells without an identity.
            allCellList.firstOrNull { it.isRegistered }?.also {
                latestUserCarrierCell = it.toCurrentCellData()
            }
        }
    }

    private fun isCoverageOn(): Boolean {
        // Any value other than COVERAGE_ON, including null, counts as off.
        return coverageEventGetter.getData() == Coverage.COVERAGE_ON
    }

    /**
     * Besides returning a snapshot, this call writes cellsByMnc and latestUserCarrierCell like the
     * listener callbacks do.
     */
    override fun getCurrentData(): CellSnapshot? {
        val snapshot = buildSnapshot(telephonyManager.getSafeCellInfoList(context))
        Logger.tag("radioTech").info("Get Current Cell!!!!")
        Logger.tag("radioTech").info(snapshot.toString())
        return snapshot
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun CellInfo.toCurrentCellData(): CurrentCellData {
        return CurrentCellData.Builder()
            .withCellInfo(this)
            .withLocationRepository(locationIdentifier)
            .build()
    }

    /**
     * Read on each build, so a change of voice SIM applies to the next snapshot.
     */
    private val voiceMnc: Int
        get() {
            return phoneSubscriptionDataSource.getVoiceSimSubscription().mnc
        }

    private val dataMnc: Int
        get() {
            return phoneSubscriptionDataSource.getDataSimSubscription().mnc
        }

    private class CellSnapshotImpl(
        private val cellsDate: Map<Int, CellsByDate>,
        private val latestUserCarrierCell: CellDataReadable?,
        private val voiceMnc: Int,
        private val dataMnc: Int
    ) : CellSnapshot {

        /**
         * For each carrier, voice picks the cell with the lowest type value and data the highest.
         * For cells of type values 2 and 5, voice gets 2 and data gets 5. groupBy never yields
         * empty groups, so first() has a cell.
         */
        private val voiceCellsMap by lazy {
            cellsDate.mapValues { pair ->
                pair.value.cells.sortedBy { it.type.value }.first()
            }
        }

        private val dataCellsMap by lazy {
            cellsDate.mapValues { pair ->
                pair.value.cells.sortedByDescending { it.type.value }.first()
            }
        }

        private val voiceCell by lazy {
            // Uses the same lowest-type rule for the voice subscription's carrier, falling back to
            // latestUserCarrierCell when that carrier has no entry.
            cellsDate[voiceMnc]?.cells?.sortedBy { it.type.value }?.firstOrNull() ?: latestUserCarrierCell
        }

        private val dataCell by lazy {
            // The highest-type cell of the data subscription's carrier. This value drives the
            // cell-id deduplication in updateFromDataCell.
            cellsDate[dataMnc]?.cells?.sortedByDescending { it.type.value }?.firstOrNull() ?: latestUserCarrierCell
        }

        override fun getVoiceCellDataMapByMnc(): Map<Int, CellDataReadable> = voiceCellsMap

        override fun getDataCellDataMapByMnc(): Map<Int, CellDataReadable> = dataCellsMap

        override fun getCurrentVoiceCellData(): CellDataReadable? = voiceCell

        override fun getCurrentDataCellData(): CellDataReadable? = dataCell

        override fun toString(): String {
            return "VoiceMnc: $voiceMnc DataMnc: $dataMnc\n${cellsDate.describeCells()}"
        }

        /**
         * Lists every stored cell under the build date of its carrier group, which can differ
         * between groups because entries persist across builds.
         */
        private fun Map<Int, CellsByDate>.describeCells(): String {
            var description = "Raw cell status. Size: ${size}\n"
            forEach { (_, cellDataList) ->
                cellDataList
                    .cells
                    .forEach { cellData ->
                        val id = cellData.identity
                        description += "MNC[${id?.networkCarrierIdentifier}](${WeplanDateUtils.formatDateTime(cellDataList.date)}): CellId = ${id?.cellId}, Type: ${cellData.type}, NetworkCarrierIdentifier = ${id?.networkCarrierIdentifier}\n"
                    }
            }
            return description
        }

    }

    /**
     * Pairs one carrier's cells with the time of the build that stored them.
     */
    private class CellsByDate(
        val cells: List<CellDataReadable>,
        val date: WeplanDate
    )

}

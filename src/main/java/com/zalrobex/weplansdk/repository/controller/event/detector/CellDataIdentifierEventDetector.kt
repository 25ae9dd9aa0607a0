/*
 * Tracks the device's registered cells by listening to telephony callbacks and by polling, groups
 * them by carrier identifier, and serves them for the voice and data SIM subscriptions. Cell info
 * and service state callbacks rebuild the per-carrier cache. After a service-state or polled
 * refresh, a carrier whose preferred data cell moved from LTE to another type raises a CS fallback
 * flag and republishes this detector through updateStatus. Queries re-poll at most once per second
 * while coverage is on. When no real cell fits, an estimated cell is built from the latest signal
 * strength and the network operator code.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.extension.getSafeCellInfoList
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.cell.CellDataIdentifier
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.NetworkOperatorCdmaCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.NetworkOperatorGsmCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.NetworkOperatorLteCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.NetworkOperatorUnknownCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.NetworkOperatorWcdmaCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationIdentifier
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.NetworkCoverage
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.CurrentCellData
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawCdmaSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawGsmSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawLteSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawWcdmaSignalStrength
import com.zalrobex.weplansdk.utils.PermissionUtils

import java.util.HashMap

/**
 * The class is both the detector and the status it publishes, so consumers read its live fields
 * rather than a frozen snapshot.
 */
@Suppress("MoveLambdaOutsideParentheses")
class CellDataIdentifierEventDetector(
    private val context: Context,
    private val locationIdentifier: LocationIdentifier,
    private val coverageEventGetter: EventGetter<Coverage>
) : EventDetector<CellDataIdentifier>(), CellDataIdentifier {

    /**
     * Resolved on first access rather than in the constructor, so building the detector does not
     * touch the system service.
     */
    private val telephonyManagerDelegate: Lazy<TelephonyManager> = lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
    private val telephonyManager by telephonyManagerDelegate

    /**
     * Built on first access, normally the first start call; the no-argument PhoneStateListener
     * constructor delivers callbacks on the looper of that calling thread.
     */
    private val phoneListenerDelegate: Lazy<PhoneStateListener> = lazy {
        object : PhoneStateListener() {

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onCellInfoChanged(cellInfoList: MutableList<CellInfo>?) {
                super.onCellInfoChanged(cellInfoList)
                Logger.tag("csfb").info("Cell Info changed")
                Logger.tag("CellReconnection").info("Cell Info changed")

                // A null list is ignored. A new list clears any CS fallback flag before caching,
                // and this path never compares old and new cells, so it cannot raise the flag
                // itself.
                cellInfoList?.let {
                    csFallbackOn = false
                    cacheCellInfo(it)
                    setFineDetail(false)
                }
            }

            override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                super.onSignalStrengthsChanged(signalStrength)
                // Only stored here; getSignalStrengthFor reads it later when an estimated
                // CoverageCellData is built.
                latestSignalStrength = signalStrength
            }

            override fun onServiceStateChanged(state: ServiceState?) {
                super.onServiceStateChanged(state)

                // A null state maps to -1, the same value the field starts with.
                serviceState = state?.state ?: -1
                Logger.tag("csfb").info("ServiceState change")
                Logger.tag("CellReconnection").info("ServiceState change: ${state?.state}")

                // Regaining service triggers the same re-read and LTE transition check as the
                // polling path, but it leaves lastCellRefreshDate unchanged.
                if (serviceState == ServiceState.STATE_IN_SERVICE) {
                    refreshCellsForCalls()
                }
            }
        }
    }
    private val phoneListener by phoneListenerDelegate

    private val phoneSubscriptionDataSource: PhoneSimSubscriptionDataSource =
        SimRepositoryFactory.getPhoneSubscriptionDataSource(context) { SimInfo() }

    private var serviceState: Int? = -1
    private var lastCellRefreshDate: WeplanDate = WeplanDate(0)
    private val cellsByCarrier: MutableMap<Int, List<CellDataReadable>> = HashMap()
    private var lastNotifyDate: WeplanDate = WeplanDate(0)

    private var latestSignalStrength: SignalStrength? = null
    private var networkOperatorName: String? = null
    private var networkCountryIso: String? = null
    private var latestUserCarrierCell: CellDataReadable? = null
    private var csFallbackOn = false

    // Flags
    private var fineDetail = false

    override fun start() {
        // Without coarse location, cell info callbacks are not requested, so the cell cache fills
        // only through polling in refreshCellsForCalls.
        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.ACCESS_COARSE_LOCATION)) {
            telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CELL_INFO or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or
                    PhoneStateListener.LISTEN_SERVICE_STATE
            )
        } else {
            telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or
                    PhoneStateListener.LISTEN_SERVICE_STATE
            )
        }
    }

    override fun stop() {
        // LISTEN_NONE removes every callback registered for this listener.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
    }

    override fun getLatestStatus(): EventGetter.Status<CellDataIdentifier>? {
        // Each call builds a new wrapper, and detectionDate is evaluated on every read, so it
        // gives the read time rather than the time of the last change.
        return object : EventGetter.Status<CellDataIdentifier> {
            override val status: CellDataIdentifier get() = this@CellDataIdentifierEventDetector
            override val detectionDate: WeplanDate get() = WeplanDateUtils.now()
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun CellInfo.toCurrentCellData(): CurrentCellData {
        return CurrentCellData.Builder()
            .withCellInfo(this)
            .withLocationRepository(locationIdentifier)
            .build()
    }

    override fun isCsFallbackModeOn(): Boolean = csFallbackOn
    override fun resetCsFallback() {
        csFallbackOn = false
    }

    /**
     * Voice picks the cell with the lowest type value and data picks the highest; with cells of
     * type values 2 and 5, voice gets 2 and data gets 5. A carrier with no cached list falls back
     * to latestUserCarrierCell.
     */
    private fun getLatestVoiceCellDataByMnc(mnc: Int): CellDataReadable? {
        refreshCellsIfNeeded()

        return cellsByCarrier[mnc]
            ?.sortedBy { it.type.value }
            ?.firstOrNull()
            ?: latestUserCarrierCell
    }

    private fun getLatestDataCellDataByMnc(mnc: Int): CellDataReadable? {
        refreshCellsIfNeeded()
        return cellsByCarrier[mnc]
            ?.sortedByDescending { it.type.value }
            ?.firstOrNull()
            ?: latestUserCarrierCell
    }

    // Obtain Data Subscription Cell
    override fun getCurrentCarrierCellData(): CellDataReadable? {
        return getCurrentDataCellData()
    }

    override fun getCurrentVoiceCellData(): CellDataReadable? = getLatestVoiceCellDataByMnc(getVoiceMnc())
    override fun getCurrentDataCellData(): CellDataReadable? = getLatestDataCellDataByMnc(getDataMnc())

    override fun getLatestVoiceCellDataMap(): Map<Int, CellDataReadable> {
        // first() cannot fail because groupBy never produces an empty list for a key.
        return cellsByCarrier.map { (mnc, value) ->
            Pair(mnc, value.sortedBy { it.type.value }.first())
        }.toMap()
    }
    override fun getLatestDataCellDataMap(): Map<Int, CellDataReadable> {
        return cellsByCarrier.map { (mnc, value) ->
            Pair(mnc, value.sortedByDescending { it.type.value }.first())
        }.toMap()
    }

    override fun isDataGeneratedWithFineDetail(): Boolean = fineDetail

    /**
     * The subscription mnc is used as the key into cellsByCarrier, which is filled from each cell
     * identity's networkCarrierIdentifier.
     */
    private fun getVoiceMnc(): Int {
        return phoneSubscriptionDataSource.getVoiceSimSubscription().mnc
    }

    private fun getDataMnc(): Int {
        return phoneSubscriptionDataSource.getDataSimSubscription().mnc
    }

    /**
     * The timestamp is set only after a refresh has run, so a skipped refresh does not push the
     * next one further out.
     */
    private fun refreshCellsIfNeeded() {
        if(isRefreshDue()) {
            refreshCellsForCalls()
            lastCellRefreshDate = WeplanDateUtils.now()
        }
    }

    /**
     * If the last refresh was at 10,000 ms, a query at 10,600 ms is skipped and one at 11,200 ms
     * refreshes. The initial WeplanDate(0) makes the first query refresh, provided coverage is on.
     */
    private fun isRefreshDue() = isCoverageOn() && lastCellRefreshDate.plusMillis(1_000).isBeforeNow()

    override fun getCurrentCellDataFallback(networkCoverage: NetworkCoverage): CellDataReadable? {
        // Returns null when coverage is off, or when no cell type could be resolved, for example
        // before any signal strength arrives or for a coverage other than 2G, 3G or 4G.
        return CoverageCellData(networkCoverage).takeIf { isCoverageOn() && it.isKnown() }
    }

    private fun NetworkCoverage.getSignalStrengthFor(): CellSignalStrength? {
        val signalStrength = latestSignalStrength ?: return null
        return when(this) {
            NetworkCoverage.COVERAGE_2G -> {
                // 2G is split by the isGsm flag into GSM or CDMA readings.
                if(signalStrength.isGsm) RawGsmSignalStrength(signalStrength) else RawCdmaSignalStrength(signalStrength)
            }
            NetworkCoverage.COVERAGE_3G -> RawWcdmaSignalStrength(signalStrength)
            NetworkCoverage.COVERAGE_4G -> RawLteSignalStrength(signalStrength)
            else -> null
        }
    }

    private fun CellDataReadable.Type.createCellIdentity(): CellIdentity {
        // The operator is resolved once per call and passed to whichever identity matches the
        // type.
        val networkOperator = getNetworkOperator()
        return when (this) {
            CellDataReadable.Type.GSM -> NetworkOperatorGsmCellIdentity(networkOperator)
            CellDataReadable.Type.WCDMA -> NetworkOperatorWcdmaCellIdentity(networkOperator)
            CellDataReadable.Type.LTE -> NetworkOperatorLteCellIdentity(networkOperator)
            CellDataReadable.Type.CDMA -> NetworkOperatorCdmaCellIdentity(networkOperator)
            else -> NetworkOperatorUnknownCellIdentity(networkOperator)
        }
    }

    override fun refreshCellsForCalls() {
        // Snapshot of each carrier's preferred data cell before the refresh, so the comparison
        // below sees both states.
        val previousCells = getLatestDataCellDataMap().toMap()
        refreshCellInfo()
        val refreshedCells = getLatestDataCellDataMap().toMap()
        Logger.tag("csfb").info("Checking Csfb in ${refreshedCells.size} cells")
        Logger.tag("CellReconnection").info("Checking Cells ${refreshedCells.size} cells")
        refreshedCells.forEach { (mnc, cell) ->
            // Csfb takes place when the cell of a carrier has shifted from 4G to another RAT
            if (previousCells.containsKey(mnc) && previousCells[mnc].isCsfbTransition(cell)) {
                Logger.tag("csfb").debug("New Cell!!! Csfb detected")
                Logger.tag("CellSnapshotEventDetector").debug("New Cell!!! Csfb detected from legacy mode")
                Logger.tag("CellReconnection").debug("Cell Change Detected!!")
                // The flag stays on until resetCsFallback or the next cell info callback clears
                // it.
                csFallbackOn = true
                setFineDetail(false)
            }
        }
    }

    /**
     * We detect a transition of [CellDataReadable]s only if previous Cell is LTE and
     * current cell has another type
     */
    private fun CellDataReadable?.isCsfbTransition(currentCell: CellDataReadable?): Boolean {
        // The receiver must be non-null LTE. A null currentCell also counts as a transition,
        // because LTE differs from null.
        return this != null && type == CellDataReadable.Type.LTE && type != currentCell?.type
    }

    private fun setFineDetail(fineDetail: Boolean) {
        // updateStatus republishes this detector itself, so listeners read the new fineDetail and
        // cache through it.
        this.fineDetail = fineDetail
        lastNotifyDate = WeplanDateUtils.now()
        Logger.tag("CellReconnection").info("Notify new cell with fineDetail: $fineDetail")
        updateStatus(this)
    }

    private fun refreshCellInfo() {
        cacheCellInfo(telephonyManager.getSafeCellInfoList(context))
        updateNetworkOperatorInfo()
    }

    private fun cacheCellInfo(cellInfoList: List<CellInfo>?) {
        cellInfoList?.let {
            // Below API 17 the list is ignored entirely, and the cache and registered cell keep
            // their old values.
            if (OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1()) {
                it.mapNotNull { cellInfo ->
                        if (cellInfo.isRegistered)
                            cellInfo.toCurrentCellData().takeIf { cell -> cell.identity != null }
                        else null
                    }
                    .groupBy {
                        val identity:CellIdentity = it.identity!!
                        identity.networkCarrierIdentifier
                    }
                    .forEach { (networkCarrier, list) ->
                        // Cells without a known carrier are only kept while coverage is on
                        if (networkCarrier != Int.MAX_VALUE || isCoverageOn()) {
                            // Each carrier's list is replaced as a whole. Carriers missing from
                            // this update keep their previous list, since entries are never
                            // removed.
                            cellsByCarrier[networkCarrier] = list
                        }
                    }

                // This receives the unfiltered list, so the chosen registered cell may be one
                // whose identity was null.
                updateRegisteredCell(it)
            }
        }
    }

    /**
     * Executed on every update of cellInfo: only if the current coverage is on,
     * latestUserCarrierCell is set to the first registered cell, when there is one
     **/
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun updateRegisteredCell(cellInfoList: List<CellInfo>) {
        if (isCoverageOn()) {
            cellInfoList.firstOrNull {
                it.isRegistered
            }?.let {
                latestUserCarrierCell = it.toCurrentCellData()
            }
        }
    }

    private fun updateNetworkOperatorInfo() {
        // On CDMA phones the fields are never written, so networkOperatorName stays null and every
        // getNetworkOperator call takes the fallback path.
        if(telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            networkOperatorName = telephonyManager.networkOperator
            networkCountryIso = telephonyManager.networkCountryIso
        }
    }

    private fun isCoverageOn(): Boolean = coverageEventGetter.getCurrentData() == Coverage.COVERAGE_ON

    /**
     * Uses the stored network operator code, reading it first if missing,
     * and falls back to the telephony manager values when it is not valid
     */
    private fun getNetworkOperator(): NetworkOperator {
        // Fills the operator fields on first use, when no poll has set them yet.
        if(networkOperatorName == null) {
            updateNetworkOperatorInfo()
        }

        // A valid stored code is parsed directly. Otherwise the fallback reads the telephony
        // manager again and, if that code is also invalid, uses the registered cell's identifiers.
        return networkOperatorName?.let { code ->
            if (code.isValidNetworkCode()) {
                ParsedNetworkOperator(code, networkCountryIso)
            } else getFallbackNetworkOperator()
        } ?: getFallbackNetworkOperator()
    }

    private fun getFallbackNetworkOperator(): NetworkOperator {
        val code = telephonyManager.networkOperator
        val iso = telephonyManager.networkCountryIso
        return if(code.isValidNetworkCode()) ParsedNetworkOperator(code, iso)
        else FallbackNetworkOperator({ latestUserCarrierCell }, iso)
    }

    /**
     * Needs more than three characters that parse as an Int. For example "310260" is valid, while
     * "310" is not because no MNC digits remain.
     */
    private fun String.isValidNetworkCode() = this.length > 3 && this.toIntOrNull() != null

    private class ParsedNetworkOperator constructor(
        rawNetworkCode: String,
        private val countryIsoCode: String?
    ) : NetworkOperator {

        private val mccLength = 3
        /**
         * The first three characters form the MCC and the rest the MNC. "310260" gives 310 and
         * 260, and "21401" gives 214 and 1 because the leading zero is dropped by toInt.
         */
        private val parsedMcc: Int = rawNetworkCode.substring(0, mccLength).toInt()
        private val parsedMnc: Int = rawNetworkCode.substring(mccLength).toInt()
        override val countryIso: String get() = countryIsoCode.orEmpty()
        override val mcc: Int get() = parsedMcc
        override val mnc: Int get() = parsedMnc
    }

    private class FallbackNetworkOperator constructor(
        getCurrentCellData: () -> CellDataReadable?,
        private val countryIsoCode: String?
    ) : NetworkOperator {

        private val cellMnc: Int
        private val cellMcc: Int

        init {
            // The supplier is read once, so the codes are fixed when this object is built. An
            // estimated CoverageCellData yields -1, the same as a missing cell.
            val cell = getCurrentCellData()
            cellMnc = when (cell) {
                is CoverageCellData -> -1
                else -> cell?.identity?.networkCarrierIdentifier ?: -1
            }
            cellMcc = when (cell) {
                is CoverageCellData -> -1
                else -> cell?.identity?.countryIdentifier ?: -1
            }
        }

        override val countryIso: String get() = countryIsoCode.orEmpty()
        override val mnc: Int get() = cellMnc
        override val mcc: Int get() = cellMcc
    }

    /**
     * Cell data estimated from the given network coverage and the latest signal strength,
     * used as fallback when there are no cells to use
     */
    private inner class CoverageCellData(networkCoverage: NetworkCoverage) : CellDataReadable {

        /**
         * Initializer order matters here. resolveType reads cellSignalStrength, and
         * createCellIdentity needs cellType, so reordering them would make the type resolve to
         * UNKNOWN.
         */
        private val cellSignalStrength: CellSignalStrength? = networkCoverage.getSignalStrengthFor()
        private val cellType: CellDataReadable.Type = resolveType()
        private val cellIdentity: CellIdentity = cellType.createCellIdentity()

        override val signalStrength: CellSignalStrength? get() = cellSignalStrength
        override val type: CellDataReadable.Type get() = cellType

        /**
         * An estimated cell has no real cell id and always reports Int.MAX_VALUE.
         */
        override val cellId: Int get() = Int.MAX_VALUE

        override val identity: CellIdentity? get() = cellIdentity
        /**
         * Read on every access, so the location can differ from the one current when the cell was
         * built.
         */
        override val userLocation: LocationReadable? get() = locationIdentifier.getLastKnownLocation()

        private fun resolveType(): CellDataReadable.Type =
            when (cellSignalStrength) {
                is GsmSignalStrength -> CellDataReadable.Type.GSM
                is CdmaSignalStrength -> CellDataReadable.Type.CDMA
                is WcdmaSignalStrength -> CellDataReadable.Type.WCDMA
                is LteSignalStrength -> CellDataReadable.Type.LTE
                else -> CellDataReadable.Type.UNKNOWN
            }

        /**
         * False when no signal strength was available or the coverage had no matching reading.
         */
        fun isKnown() = cellType != CellDataReadable.Type.UNKNOWN
    }

    private inner class SimInfo : NetworkInfoReadable {
        /**
         * Read once when SimInfo is constructed, with "Unknown" substituted for a null value.
         */
        override val simCarrierName: String = telephonyManager.simOperatorName ?: "Unknown"
        override val simCountryIso: String = telephonyManager.simCountryIso ?: "Unknown"

        /**
         * Recomputed on every access from the current telephony manager values.
         */
        override val networkOperator: NetworkOperator? get() = getFallbackNetworkOperator()
    }
}

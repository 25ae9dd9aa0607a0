/*
 * Turns periodic snapshots of today's internet usage into per-connection byte deltas. Each
 * doSnapshot call builds an UpdatedLastData that captures the network, connection, cell and Wi-Fi
 * state along with today's mobile and Wi-Fi consumption. It then subtracts the snapshot held by
 * lastDataManager to get mobile, tethering, Wi-Fi and unknown readables. Mobile usage is split
 * into tethering and non-tethering parts by the Filter objects, which wrap a consumption in
 * FilteredInternetConsumption. The listener is notified only when isLastDataReady() holds, and the
 * new snapshot is always stored afterwards as the baseline for the next call.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.cell

import android.os.Build
import androidx.annotation.RequiresApi

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.weplansdk.domain.controller.data.cell.CellDataIdentifier
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetConsumption
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.LastDataManager

@RequiresApi(Build.VERSION_CODES.M)
class DataAcquisitionControllerByDate(
    private val internetDataDetailRepository: InternetDataDetailRepository,
    private val eventDetectorProvider: EventDetectorProvider,
    private val lastDataManager: LastDataManager<ByDateLastData>
) : DataAcquisitionController {

    /**
     * Read from lastDataManager once, when the controller is constructed. buildReadable takes
     * network type, SSID and current connection from this value, not from the snapshot doSnapshot
     * is building.
     */
    override val lastData: ByDateLastData = lastDataManager.get()

    /**
     * Each consumption defaults to a FakeLastData and each expiry date to a fresh WeplanDate, so
     * an implementation overrides only what it tracks. UpdatedLastData leaves unknownConsumption
     * at its default.
     */
    interface ByDateLastData : DataAcquisitionController.LastData {
        val mobileExpireDate: WeplanDate
            get() = WeplanDate()

        fun getMobileConsumption(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> =
            FakeLastData()

        val mobileConsumption: InternetDataDetailRepository.InternetConsumption<*>
            get() = FakeLastData()

        val wifiExpireDate: WeplanDate
            get() = WeplanDate()

        fun getWifiConsumption(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> =
            FakeLastData()

        val wifiConsumption: InternetDataDetailRepository.InternetConsumption<*>
            get() = FakeLastData()

        val unknownConsumption: InternetDataDetailRepository.InternetConsumption<*>
            get() = FakeLastData()

        // Declares no members of its own, so every value comes from the interface defaults. It is
        // returned in place of stored consumption that has expired.
        class FakeLastData :
            InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData>
    }

    /**
     * Every val is evaluated once, in declaration order, when doSnapshot creates the object, so it
     * is a fixed snapshot of the moment it was built.
     */
    class UpdatedLastData(
        internetDataDetailRepository: InternetDataDetailRepository,
        dataConnectionIdentifier: EventGetter<Connection>,
        wifiIdentifier: EventGetter<WifiProviderInfo>,
        networkIdentifier: EventGetter<Network>,
        cellDataIdentifier: EventGetter<CellDataIdentifier>,
        private val lastDataManager: LastDataManager<ByDateLastData>
    ) : ByDateLastData {

        /**
         * datetime rebuilds a WeplanDate from this value on each read, so it always reports the
         * construction time.
         */
        private val timestampMillis: Long = WeplanDateUtils.nowMillis()

        /**
         * When a detector has no current data, defaults apply: NETWORK_TYPE_UNASSIGNED here, not
         * roaming and Connection.UNKNOWN below.
         */
        override val networkType = networkIdentifier.getCurrentData() ?: Network.NETWORK_TYPE_UNASSIGNED

        override val isRoaming: Boolean = dataConnectionIdentifier.getCurrentData()?.isRoaming() ?: false

        override val connection = dataConnectionIdentifier.getCurrentData() ?: Connection.UNKNOWN

        // Carrier cell data first, then the coverage fallback, then the previous snapshot's cell
        override val cellData =
            cellDataIdentifier.getCurrentData()?.getCurrentCarrierCellData()
                ?: (
                        cellDataIdentifier.getCurrentData()?.getCurrentCellDataFallback(
                            networkType.coverage
                        )
                                ?: lastDataManager.get().cellData
                        )

        /**
         * Kept as returned, with no fallback, so it is null when the Wi-Fi detector has no current
         * data.
         */
        override val ssidInfo = wifiIdentifier.getCurrentData()

        /**
         * Must stay above the two consumption properties, because property initializers run in
         * order and those lines read interval.startDateTime.
         */
        private val interval: WeplanInterval = buildTodayInterval()

        override val mobileConsumption = internetDataDetailRepository.getMobileInternetData(interval.startDateTime)

        override val wifiConsumption = internetDataDetailRepository.getWifiInternetData(interval.startDateTime)

        /**
         * Kept so that the next snapshot can check, through getMobileConsumption, whether this
         * one's mobile total is still comparable.
         */
        override val mobileExpireDate = mobileConsumption.internetDate

        override val wifiExpireDate = wifiConsumption.internetDate

        override val datetime: WeplanDate
            get() = WeplanDate(timestampMillis)

        /**
         * Compares the date against the expiry date stored in lastDataManager at call time. For
         * example, if the stored date is yesterday's and the new one is today's, isAfter is true
         * and a placeholder replaces the old total.
         */
        override fun getMobileConsumption(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> =
            if (isMobileExpired(date)) ByDateLastData.FakeLastData() else mobileConsumption

        override fun getWifiConsumption(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> =
            if (isWifiExpired(date)) ByDateLastData.FakeLastData() else wifiConsumption

        /**
         * Reads the currently stored snapshot, not this object's own mobileExpireDate.
         */
        private fun isMobileExpired(date: WeplanDate): Boolean {
            return date.isAfter(lastDataManager.get().mobileExpireDate)
        }

        private fun isWifiExpired(date: WeplanDate): Boolean {
            return date.isAfter(lastDataManager.get().wifiExpireDate)
        }

        /**
         * Spans from the start of the current day to the present. now() is called twice, so each
         * end is read separately.
         */
        private fun buildTodayInterval() =
            WeplanInterval(
                WeplanDateUtils.now().withTimeAtStartOfDay(),
                WeplanDateUtils.now()
            )
    }

    /**
     * The private constructor limits the instances to the nested Mobile and Tethering objects.
     */
    abstract class Filter private constructor(
        val connection: Connection,
        val isValid: (Int) -> Boolean
    ) {
        fun get(
            consumption: InternetDataDetailRepository.InternetConsumption<out InternetDataDetailRepository.AppUsageData>
        ): InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> {
            return FilteredInternetConsumption(consumption, this)
        }

        /**
         * Mobile keeps every uid except the global tethering uid, and Tethering keeps only that
         * uid, so the two split one app map with no overlap.
         */
        object Mobile : Filter(Connection.MOBILE, { it != TetheringStatus.GLOBAL.uid })

        object Tethering : Filter(Connection.TETHERING, { it == TetheringStatus.GLOBAL.uid })
    }

    /**
     * Steps run in this order: capture a snapshot, compute four deltas against the stored
     * snapshot, notify if ready, then store the new snapshot.
     */
    override fun doSnapshot(consumptionListener: DataAcquisitionController.ConsumptionListener) {

        val data = UpdatedLastData(
            internetDataDetailRepository = internetDataDetailRepository,
            dataConnectionIdentifier = eventDetectorProvider.connectionEventDetector,
            wifiIdentifier = eventDetectorProvider.wifiSsidEventDetector,
            networkIdentifier = eventDetectorProvider.networkEventDetector,
            cellDataIdentifier = eventDetectorProvider.cellIdentifierEventDetector,
            lastDataManager = lastDataManager
        )

        // Both the mobile and tethering deltas come from the same mobile consumption, separated
        // only by the filter applied.
        val mobileConsumption = buildFilteredData(data, Filter.Mobile)
        val tetheringConsumption = buildFilteredData(data, Filter.Tethering)
        val wifiConsumption = buildWifiData(data)
        val unknownConsumption = buildUnknownData(data)

        val mobileSafeData = mobileConsumption.toSafeConsumptionData()
        val tetheringSafeData = tetheringConsumption.toSafeConsumptionData()
        val wifiSafeData = wifiConsumption.toSafeConsumptionData()
        val unknownSafeData = unknownConsumption.toSafeConsumptionData()

        // When this check fails, nothing is notified, but the update below still runs, so the
        // snapshot still becomes the baseline.
        if(isLastDataReady()) {
            notifyConsumptionChanged(consumptionListener, mobileSafeData)
            notifyConsumptionChanged(consumptionListener, tetheringSafeData)
            notifyConsumptionChanged(consumptionListener, wifiSafeData)
            notifyConsumptionChanged(consumptionListener, unknownSafeData)
            notifyLongestConsumption(
                mobile = mobileSafeData,
                tethering = tetheringSafeData,
                wifi = wifiSafeData,
                unknown = unknownSafeData,
                consumptionListener = consumptionListener
            )
        }
        // Must come after the delta builders, since they read lastDataManager.get() as the
        // previous snapshot.
        lastDataManager.update(data)
    }

    // Cell data is generated from the consumption with the longest duration
    private fun notifyLongestConsumption(
        mobile: TimedInternetDataReadable,
        tethering: TimedInternetDataReadable,
        wifi: TimedInternetDataReadable,
        unknown: TimedInternetDataReadable,
        consumptionListener: DataAcquisitionController.ConsumptionListener
    ) {
        // sortedByDescending is stable, so ties keep the order wifi, mobile, unknown, tethering.
        // If every duration is equal, the Wi-Fi readable is chosen.
        notifyCellDataGenerated(
            consumptionListener,
            listOf(wifi, mobile, unknown, tethering).sortedByDescending { it.durationInMillis }.first()
        )
    }

    /**
     * The filter is applied to both the previous and the current consumption, so each side of the
     * delta covers the same set of uids.
     */
    private fun buildFilteredData(data: ByDateLastData, filter: Filter): TimedInternetDataReadable {
        val connection = filter.connection
        // Called on the stored snapshot with the new snapshot's expiry date, so the baseline
        // becomes a placeholder once that date is after the stored one.
        val previous = filter.get(lastDataManager.get().getMobileConsumption(data.mobileExpireDate))
        val current = filter.get(data.mobileConsumption)

        return buildConsumptionDelta(connection, previous, current)
    }

    private fun buildWifiData(data: ByDateLastData): TimedInternetDataReadable {
        val connection = Connection.WIFI
        val previous = lastDataManager.get().getWifiConsumption(data.wifiExpireDate)
        val current = data.wifiConsumption
        return buildConsumptionDelta(connection, previous, current)
    }

    private fun buildUnknownData(data: ByDateLastData): TimedInternetDataReadable {
        val connection = Connection.UNKNOWN
        val previous = lastDataManager.get().getWifiConsumption(data.wifiExpireDate)
        val current = data.unknownConsumption
        return buildConsumptionDelta(connection, previous, current)
    }

    /**
     * Subtracts field by field with no clamping. For example, a current totalBytesIn of 5000 and a
     * previous one of 3000 give bytesIn 2000.
     */
    private fun buildConsumptionDelta(
        connection: Connection,
        previous: InternetDataDetailRepository.InternetConsumption<*>,
        current: InternetDataDetailRepository.InternetConsumption<*>
    ): TimedInternetDataReadable {
        return buildReadable(
            connection = connection,
            bytesIn = current.totalBytesIn - previous.totalBytesIn,
            bytesOut = current.totalBytesOut - previous.totalBytesOut
        )
    }

    private fun buildReadable(
        connection: Connection,
        bytesIn: Long,
        bytesOut: Long
    ): TimedInternetDataReadable {
        // Stamped with the time of building, not with the snapshot's own datetime.
        val builder = TimedInternetConsumption.Builder()
            .withConsumption(bytesIn, bytesOut)
            .withDatetime(WeplanDateUtils.now())
            .withConnectionType(connection)
            .withNetworkType(lastData.networkType)

        // SSID information is attached only to the Wi-Fi readable.
        if (connection == Connection.WIFI) {
            builder.withSsidInfo(lastData.ssidInfo)
        }

        // Only the readable whose connection equals lastData.connection gets a duration. If that
        // connection is WIFI, the other three keep the builder's default, which drives the choice
        // in notifyLongestConsumption.
        if (isCurrentConnection(connection)) {
            builder.withDuration(durationBetweenSnapshots)
        }

        return builder.build()
    }

    private fun isCurrentConnection(connection: Connection) = connection == lastData.connection

    /**
     * Exposes only the apps whose uid passes the filter through getAppConsumptionMap.
     */
    class FilteredInternetConsumption(
        raw: InternetDataDetailRepository.InternetConsumption<out InternetDataDetailRepository.AppUsageData>,
        private val filter: Filter
    ) : InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> {

        /**
         * The cast lets the out-projected input be stored as the invariant type that the wrapped
         * interface declares.
         */
        private val rawConsumption: InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> = raw as InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData>

        /**
         * Builds a new map on each call, copying only the entries whose key passes filter.isValid.
         * An empty raw map gives an empty result.
         */
        override fun getAppConsumptionMap(): Map<Int, InternetDataDetailRepository.AppUsageData> {
                val rawMap = rawConsumption.appConsumptionMap
                val result = mutableMapOf<Int, InternetDataDetailRepository.AppUsageData>()
                rawMap.forEach {
                    if(filter.isValid(it.key)) {
                        result[it.key] = it.value
                    }
                }
                return result
            }
    }
}

package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.usage.AppUsageSnapshotGetter
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Takes the apps' consumption since its previous snapshot, from the sources its options name
 * (mobile data, Wi-Fi data), and hands each snapshot to every listener. One generator may feed
 * several KPIs. [isDataSession] marks the generator a data session snapshots on demand, at the
 * start and end of each session, rather than on the KPIs' events.
 */
class AppKpiGenerator(
    context: Context,
    private val options: List<AppAcquisitionController.Options>,
    val isDataSession: Boolean = false,
    private val appUsageSnapshotGetter: AppUsageSnapshotGetter = AppUsageSnapshotGetter.create(context)
) {

    private val appContext = context.applicationContext
    private val listeners = CopyOnWriteArrayList<AppAcquisitionController.AppConsumptionListener>()

    private val acquisitionController: AppAcquisitionController by lazy { TotalsAcquisitionController() }

    fun addListener(listener: AppAcquisitionController.AppConsumptionListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AppAcquisitionController.AppConsumptionListener) {
        listeners.remove(listener)
    }

    /**
     * One snapshot for all the listeners.
     */
    @Synchronized
    fun generate() {
        acquisitionController.doSnapshot(object : AppAcquisitionController.AppConsumptionListener {
            override fun onAppListConsumptionChanged(networkCellData: NetworkCellData?, appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>) {
                listeners.forEach { it.onAppListConsumptionChanged(networkCellData, appConsumptionMap) }
            }

            override fun onSnapshotFinished() {
                listeners.forEach { it.onSnapshotFinished() }
            }
        })
    }

    /**
     * Compares the apps' running byte totals with the previous snapshot's; the first snapshot only
     * sets the baseline. The cell, network and connection of the previous snapshot describe the
     * period, as the consumption happened on them.
     */
    private inner class TotalsAcquisitionController : AppAcquisitionController {

        override val appConsumptionMap: MutableMap<Int, AppAcquisitionController.AppConsumption> = HashMap()
        override var lastData: AppAcquisitionController.LastData = object : AppAcquisitionController.LastData {}

        private var mobileTotals: Map<Int, AppUsageSnapshotGetter.AppSnapshot> = emptyMap()
        private var wifiTotals: Map<Int, AppUsageSnapshotGetter.AppSnapshot> = emptyMap()

        override fun doSnapshot(listener: AppAcquisitionController.AppConsumptionListener) {
            val mobile = if (options.contains(AppAcquisitionController.Options.MOBILE_DATA)) appUsageSnapshotGetter.getMobileAppSnapshot() else emptyMap()
            val wifi = if (options.contains(AppAcquisitionController.Options.WIFI_DATA)) appUsageSnapshotGetter.getWifiAppSnapshot() else emptyMap()

            if (isLastDataReady()) {
                appConsumptionMap.clear()
                mobile.forEach { (uid, app) ->
                    val previous = mobileTotals[uid]
                    val bytesIn = app.bytesIn - (previous?.bytesIn ?: 0)
                    val bytesOut = app.bytesOut - (previous?.bytesOut ?: 0)
                    if (previous != null && isValidConsumption(bytesIn, bytesOut)) {
                        val consumption = getAppByUid(uid, app.appName, app.appPackage)
                        if (lastData.isRoaming) consumption.addRoamingConsumption(bytesIn, bytesOut)
                        else consumption.addMobileConsumption(bytesIn, bytesOut)
                    }
                }
                wifi.forEach { (uid, app) ->
                    val previous = wifiTotals[uid]
                    val bytesIn = app.bytesIn - (previous?.bytesIn ?: 0)
                    val bytesOut = app.bytesOut - (previous?.bytesOut ?: 0)
                    if (previous != null && isValidConsumption(bytesIn, bytesOut)) {
                        getAppByUid(uid, app.appName, app.appPackage)
                            .addWifiConsumption(bytesIn, bytesOut, lastData.ssidInfo?.idIpRange ?: 0)
                    }
                }
                fixTethering()
                if (!appConsumptionMap.hasNegativeValues()) {
                    listener.onAppListConsumptionChanged(createNetworkCellData(lastData), appConsumptionMap)
                }
            }
            listener.onSnapshotFinished()

            mobileTotals = mobile
            wifiTotals = wifi
            lastData = currentData()
        }

        private fun currentData(): AppAcquisitionController.LastData {
            val provider = appContext.getEventDetectorProvider()
            val connection = provider.connectionEventDetector.getCurrentData() ?: Connection.UNKNOWN
            val cell = provider.cellSnapshotEventDetector.getCurrentData()?.getCurrentDataCellData()
            val network = provider.networkEventDetector.getCurrentData() ?: Network.NETWORK_TYPE_UNKNOWN
            val provided = provider.wifiSsidEventDetector.getCurrentData()
            val tethering = appContext.getRepositoryInjector().tetheringRepository.tetheringStatus
            val now = WeplanDateUtils.now()
            return object : AppAcquisitionController.LastData {
                override val connection: Connection = connection
                override val cellData: CellDataReadable? = cell
                override val networkType: Network = network
                override val ssidInfo: WifiProviderInfo? = provided
                override val isRoaming: Boolean = connection == Connection.ROAMING
                override val tetheringStatus: TetheringStatus = tethering
                override val datetime: WeplanDate = now
            }
        }
    }
}

/*
 * Turns polled data-activity and screen state into per-app mobile throughput sessions for its
 * listeners. Callers drive it only through update(), and at most one session is open at a time.
 * The app KPI generator, on which the controller registers at construction, pushes consumption
 * maps into the open session through a listener. Only consumption delivered while session still
 * points at the open builder, for example during the closing generate() call, reaches fill().
 */
package com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.DataActivity
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenRepository
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppKpiGenerator
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats

/**
 * Mobile data sessions: a session starts at an update that finds data activity with the screen on
 * (the app generator takes its baseline then) and ends at the first update without it (the
 * generator's snapshot then holds each app's bytes of the session). After a ban no session starts
 * until BAN_MILLIS have passed.
 */
@Deprecated("New AppThroughput Kpi")
class DataSessionAcquisitionController(
    private val appKpiGenerator: AppKpiGenerator,
    private val dataActivityEventGetter: EventGetter<DataActivity>,
    private val screenRepository: ScreenRepository
) {

    interface SessionThroughputListener {
        fun onSessionThroughputDetected(dataSession: DataSessionReadable)
    }

    /**
     * addListener skips duplicates, and the class offers no way to remove a listener.
     */
    private val listeners = mutableListOf<SessionThroughputListener>()
    /**
     * Non-null exactly while a session is open; the consumption listener ignores reports that
     * arrive while it is null.
     */
    private var session: SessionThroughputBuilder? = null
    /**
     * A null or past date means no ban. It is checked only when a session would start, so a ban
     * never closes a session that is already open.
     */
    private var bannedUntil: WeplanDate? = null

    private val consumptionListener = object : AppAcquisitionController.AppConsumptionListener {
        override fun onAppListConsumptionChanged(networkCellData: NetworkCellData?, appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>) {
            // Each report replaces the previous one, so only the latest map is kept; the network
            // cell data in it may be null.
            session?.apply { consumption = networkCellData to appConsumptionMap.values.toList() }
        }
    }

    init {
        appKpiGenerator.addListener(consumptionListener)
    }

    fun addListener(listener: SessionThroughputListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @Synchronized
    fun update() {
        // Active only when the direction is IN, OUT or INOUT and the screen is ACTIVE. For
        // example, INOUT with the screen off is inactive, and any other DataActivity value is
        // inactive whatever the screen state.
        val active = when (dataActivityEventGetter.getCurrentData()) {
            DataActivity.IN, DataActivity.OUT, DataActivity.INOUT -> screenRepository.getScreenState() == ScreenState.ACTIVE
            else -> false
        }
        val current = session
        if (current == null) {
            // The condition holds when there is no ban (null) or the ban has expired. generate()
            // runs before session is set, so any report it triggers is dropped by the listener.
            if (active && bannedUntil?.isAfterNow() != true) {
                appKpiGenerator.generate()
                session = SessionThroughputBuilder(WeplanDateUtils.now())
            }
        } else if (!active) {
            // generate() runs while session still holds current, so a report delivered during the
            // call is stored. Clearing session afterwards keeps later reports out of the finished
            // session.
            appKpiGenerator.generate()
            session = null
            // Must be set before fill(), which copies it into each app's data. For example,
            // starting at 1,000,000 ms and closing at 1,045,000 ms gives 45,000 ms.
            current.sessionDurationInMillis = WeplanDateUtils.nowMillis() - current.startDate.millis
            current.fill()
            val dataSession = SessionThroughput(current)
            // Listeners run inside the synchronized update(), on the caller's thread.
            listeners.forEach { it.onSessionThroughputDetected(dataSession) }
        }
    }

    /**
     * No session starts during the next BAN_MILLIS.
     */
    fun applyBan() {
        // A new ban replaces any earlier one. For example, a ban applied at 12:00 blocks new
        // sessions until 13:00.
        bannedUntil = WeplanDateUtils.now().plusMillis(BAN_MILLIS)
    }

    class SessionThroughputBuilder(val startDate: WeplanDate) {
        var sessionDurationInMillis: Long = 0
        val appThroughputInList = mutableListOf<AppThroughputData>()
        val appThroughputOutList = mutableListOf<AppThroughputData>()
        internal var consumption: Pair<NetworkCellData?, List<AppAcquisitionController.AppConsumption>>? = null

        /**
         * Each app's mobile bytes of the session become one download and one upload event.
         */
        internal fun fill() {
            // If no consumption arrived during the session, both lists stay empty.
            val (networkCellData, apps) = consumption ?: return
            apps.forEach { app ->
                val data = AppThroughputData(app, networkCellData, startDate, sessionDurationInMillis)
                // One AppThroughputData object can sit in both lists; apps with zero bytes in both
                // directions are left out.
                if (app.mobileBytesIn > 0) appThroughputInList.add(data)
                if (app.mobileBytesOut > 0) appThroughputOutList.add(data)
            }
        }
    }

    /**
     * One app's mobile bytes over a whole session.
     */
    class AppThroughputData(
        private val app: AppAcquisitionController.AppConsumption,
        private val networkCellData: NetworkCellData?,
        private val startDate: WeplanDate,
        private val durationInMillis: Long
    ) : AppThroughputReadable {
        /**
         * Read from the app consumption on each call rather than fixed when fill() runs.
         */
        val bytesInSession: Long get() = app.mobileBytesIn
        val bytesOutSession: Long get() = app.mobileBytesOut

        override fun getCellData(): CellDataReadable? = networkCellData?.cellData
        /**
         * Without cell data, the network is unknown and the provider IP range is empty; the
         * connection is always MOBILE.
         */
        override fun getNetwork(): Network = networkCellData?.networkType ?: Network.NETWORK_TYPE_UNKNOWN
        override fun getConnection(): Connection = Connection.MOBILE
        override fun getDate(): WeplanDate = startDate
        override fun getDurationInMillis(): Long = durationInMillis
        override fun getAppName(): String = app.appName
        override fun getAppPackage(): String = app.packageName
        override fun getBytesIn(): Long = bytesInSession
        override fun getBytesOut(): Long = bytesOutSession
        override fun getIdIpRange(): Int = app.idIpRange
        override fun getProviderIpRange(): String = networkCellData?.wifiInfo?.providerIpRange ?: ""
        override fun hasUsageStatsPermission(): Boolean = app.hasUsageStats()
        override fun getSessionStats(): ThroughputSessionStats? = null
        override fun getMobilityStatus(): MobilityStatus = MobilityStatus.UNKNOWN
        override fun getWifiData(): WifiData? = null
    }

    private companion object {
        /**
         * One hour: 60 * 60 * 1000 = 3,600,000 ms.
         */
        const val BAN_MILLIS = 60 * 60 * 1000L
    }
}

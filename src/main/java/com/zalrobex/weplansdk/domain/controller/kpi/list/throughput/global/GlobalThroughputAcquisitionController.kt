/*
 * Splits each throughput event into a download sample and an upload sample, and feeds each to its
 * own session in a map keyed by direction. processEvent is the only entry point. process closes a
 * session whose connection or network no longer matches, opens one through openSession when none
 * is open, then either adds the sample or counts it as low, and closes the session once a limit is
 * reached. close removes the session before deciding whether to emit it. It builds the snapshot
 * from Session, which reads cell, Wi-Fi and mobility data at closing time, not when the session
 * began.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector
import org.nield.kotlinstatistics.median
import org.nield.kotlinstatistics.standardDeviation

/**
 * Throughput sessions of all the device's traffic, one per direction, on Wi-Fi and mobile only.
 * A sample above the settings' threshold opens a session; it ends when the connection or network
 * changes, when it holds maxSnapshotsPerSession samples, after maxInvalidEventsPerSession samples
 * in a row below the threshold, or when the screen turns on or off. An ended session that totals
 * the settings' minimum reaches the listeners.
 */
class GlobalThroughputAcquisitionController(
    private val getSettings: (Connection, Network) -> ThroughputSettings?,
    private val getCellData: () -> CellDataReadable?,
    private val getWifiData: () -> WifiData?,
    private val getMobilityStatus: () -> MobilityStatus
) : SnapshotAcquisitionController<GlobalThroughput> {

    /**
     * Listeners in the order they were added; addListener skips one already present, so each hears
     * a snapshot once.
     */
    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<GlobalThroughput>>()
    /**
     * Holds at most one open session per direction; download and upload open, grow and close
     * independently of each other.
     */
    private val sessions = mutableMapOf<GlobalThroughput.Type, Session>()

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<GlobalThroughput>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<GlobalThroughput>) {
        listeners.remove(snapshotListener)
    }

    /**
     * Events other than a throughput sample or an active or inactive screen state are ignored.
     */
    override fun processEvent(event: Any?) {
        when (event) {
            is ThroughputEventDetector.Throughput -> {
                process(GlobalThroughput.Type.Download, event, event.bytesIn)
                process(GlobalThroughput.Type.Upload, event, event.bytesOut)
            }
            // Either screen change closes both directions, and each emits if it qualifies, so no
            // session spans a screen change.
            ScreenState.ACTIVE, ScreenState.INACTIVE -> GlobalThroughput.Type.values().forEach { close(it) }
        }
    }

    /**
     * Worked example with threshold 1000, maxInvalidEventsPerSession 3 and a larger snapshot cap:
     * samples 5000, 200, 300, 4000, 100, 100, 100 open the session on 5000. The count is reset on
     * 4000, and the session closes on the third 100 with 9000 bytes in two samples.
     */
    private fun process(type: GlobalThroughput.Type, throughput: ThroughputEventDetector.Throughput, bytes: Long) {
        // A session from another connection or network is closed first, so this sample can only
        // start a new session under the settings of the place where it was measured.
        sessions[type]?.takeIf {
            it.connection != throughput.connection || it.network != throughput.network
        }?.let { close(type) }

        // With no session and none opened (connection not Wi-Fi or mobile, no settings, or bytes
        // at or below the threshold), the sample is dropped. A freshly opened session passed the
        // same threshold test, so it takes this sample as its first.
        val session = sessions[type] ?: openSession(type, throughput, bytes) ?: return
        // Only a sample strictly above the threshold counts; equal bytes count as low.
        if (bytes > session.threshold) {
            session.invalidCount = 0
            session.samples.add(bytes)
            // end moves only on counted samples, so trailing low samples do not lengthen the
            // session's duration.
            session.end = WeplanDateUtils.now()
        } else {
            // Counts only consecutive low samples, since any counted sample resets it to 0.
            session.invalidCount++
        }
        // Checked after the sample is applied, so a session closes in the same call that brings it
        // to either limit.
        if (session.samples.size >= session.settings.maxSnapshotsPerSession ||
            session.invalidCount >= session.settings.maxInvalidEventsPerSession) {
            close(type)
        }
    }

    /**
     * Puts the session in the map only when settings exist and this first sample beats the
     * threshold of its direction.
     */
    private fun openSession(type: GlobalThroughput.Type, throughput: ThroughputEventDetector.Throughput, bytes: Long): Session? {
        if (throughput.connection != Connection.WIFI && throughput.connection != Connection.MOBILE) return null
        val settings = getSettings(throughput.connection, throughput.network) ?: return null
        return Session(type, throughput.connection, throughput.network, settings)
            .takeIf { bytes > it.threshold }
            ?.also { sessions[type] = it }
    }

    /**
     * The session is removed before the check, so one below minTotal is dropped for good and never
     * emitted later.
     */
    private fun close(type: GlobalThroughput.Type) {
        val session = sessions.remove(type) ?: return
        // With minTotaDownloadBytes 10000, the 9000-byte session from the example above is
        // discarded; with 8000 it is emitted.
        if (session.samples.isNotEmpty() && session.samples.sum() >= session.minTotal) {
            val snapshot = session.toGlobalThroughput()
            listeners.forEach { it.onNewSnapshot(snapshot) }
        }
    }

    /**
     * Inner so that toGlobalThroughput can call the controller's data getters.
     */
    private inner class Session(
        val type: GlobalThroughput.Type,
        val connection: Connection,
        val network: Network,
        val settings: ThroughputSettings
    ) {
        /**
         * start is taken when the session opens and becomes the snapshot's date. The duration runs
         * from start to end, so a session with one sample lasts about 0 ms.
         */
        val start: WeplanDate = WeplanDateUtils.now()
        var end: WeplanDate = start
        val samples = mutableListOf<Long>()
        var invalidCount = 0

        /**
         * Getters that pick the download or upload value from the settings by the session's
         * direction each time they are read.
         */
        val threshold: Long
            get() = if (type == GlobalThroughput.Type.Download) settings.thresholdDownloadBytes else settings.thresholdUploadBytes
        val minTotal: Long
            get() = if (type == GlobalThroughput.Type.Download) settings.minTotaDownloadBytes else settings.minTotaUploadBytes

        /**
         * The byte total and Stats both come from the counted samples; Stats gets its own copy of
         * the list.
         */
        fun toGlobalThroughput(): GlobalThroughput = Snapshot(
            type, samples.sum(), end.millis - start.millis, connection, network, settings,
            Stats(samples.toList()), getCellData(), getWifiData(), getMobilityStatus(), start
        )
    }

    /**
     * foregroundPackageName stays null for every snapshot built here.
     */
    private class Snapshot(
        override val type: GlobalThroughput.Type,
        override val bytes: Long,
        override val durationInMillis: Long,
        override val connection: Connection,
        override val network: Network,
        override val settings: ThroughputSettings,
        override val sessionStats: ThroughputSessionStats?,
        override val cellData: CellDataReadable?,
        override val wifiData: WifiData?,
        override val mobilityStatus: MobilityStatus,
        override val date: WeplanDate,
        override val foregroundPackageName: String? = null
    ) : GlobalThroughput

    /**
     * Everything is computed once at construction. For samples 2000, 4000, 6000: sum 12000,
     * average 4000.0, min 2000, max 6000, median 4000.0, count 3. min and max fall back to 0 on an
     * empty list.
     */
    private class Stats(samples: List<Long>) : ThroughputSessionStats {
        override val sumBytes: Long = samples.sum()
        override val averageBytes: Double = samples.average()
        override val minBytes: Long = samples.minOrNull() ?: 0L
        override val maxBytes: Long = samples.maxOrNull() ?: 0L
        override val standardDeviationBytes: Double = samples.standardDeviation()
        override val medianBytes: Double = samples.median()
        override val snapshotCount: Int = samples.size
    }
}

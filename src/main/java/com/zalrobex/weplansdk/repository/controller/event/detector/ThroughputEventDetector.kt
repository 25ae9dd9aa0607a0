/*
 * Samples the device-wide TrafficStats byte counters once a second on the main looper and
 * publishes the difference from the previous sample. Each sample is tagged with the connection
 * type and, when READ_PHONE_STATE is granted, the mobile data network type. start seeds the
 * baselines and schedules the first sample; each sample reschedules itself until stop removes it.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.data.internet.acquisition.connection.ConnectivityManagerConnectionIdentifier
import com.zalrobex.weplansdk.utils.PermissionUtils

/**
 * While listened to, publishes every second the bytes the device received and sent in that second,
 * with the connection and network they went over.
 */
class ThroughputEventDetector(private val context: Context) : EventDetector<ThroughputEventDetector.Throughput>() {

    interface Throughput {
        val connection: Connection
        val network: Network
        val bytesIn: Long
        val bytesOut: Long
    }

    private val connectionIdentifier by lazy { ConnectivityManagerConnectionIdentifier(context) }
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * These hold the counters at the previous sample. They carry state between runs and are reset
     * on every start.
     */
    private var lastRx = 0L
    private var lastTx = 0L

    private val sampler = object : Runnable {
        override fun run() {
            val rx = TrafficStats.getTotalRxBytes()
            val tx = TrafficStats.getTotalTxBytes()
            // The deltas are bytes over about one second. For example, if the received total rose
            // from 5,000 to 7,500, bytesIn is 2,500.
            updateStatus(ThroughputData(connectionIdentifier.getConnectionType(), getNetwork(), rx - lastRx, tx - lastTx))
            lastRx = rx
            lastTx = tx
            // Rescheduling after publishing keeps one pending sample at a time, and
            // removeCallbacks in stop drops it.
            handler.postDelayed(this, SAMPLE_MILLIS)
        }
    }

    override fun start() {
        // Seeding here makes the first delta cover only the first second, not all traffic since
        // boot.
        lastRx = TrafficStats.getTotalRxBytes()
        lastTx = TrafficStats.getTotalTxBytes()
        handler.postDelayed(sampler, SAMPLE_MILLIS)
    }

    override fun stop() {
        handler.removeCallbacks(sampler)
    }

    private fun getNetwork(): Network =
        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)) {
            Network.get((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).dataNetworkType)
        } else {
            Network.NETWORK_TYPE_UNKNOWN
        }

    private class ThroughputData(
        override val connection: Connection,
        override val network: Network,
        override val bytesIn: Long,
        override val bytesOut: Long
    ) : Throughput {
        override fun toString(): String = "Throughput $connection $network in: $bytesIn out: $bytesOut"
    }

    private companion object {
        const val SAMPLE_MILLIS = 1000L
    }
}

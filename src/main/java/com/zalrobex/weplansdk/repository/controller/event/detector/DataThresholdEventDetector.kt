/*
 * Emits a Unit event each time the platform reports that a network usage threshold was crossed.
 * start registers one lazily built UsageCallback for Wi-Fi traffic, and that callback logs and
 * calls updateStatus. stop unregisters that same callback instance.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.annotation.TargetApi
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

@TargetApi(Build.VERSION_CODES.N)
class DataThresholdEventDetector(private val context: Context): EventDetector<Unit>() {

    private val networkStatsManager: NetworkStatsManager by lazy { context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager }

    private val usageCallback: NetworkStatsManager.UsageCallback by lazy {
        object : NetworkStatsManager.UsageCallback() {
            override fun onThresholdReached(networkType: Int, subscriberId: String?) {
                Logger.Log.info("DataThreshold reached!!!!")
                updateStatus(Unit)
            }
        }
    }

    override fun start() {
        // 1024L is the usage threshold in bytes for Wi-Fi traffic, and the null subscriber id
        // requests no specific subscriber.
        networkStatsManager.registerUsageCallback(ConnectivityManager.TYPE_WIFI, null, 1024L, usageCallback)

    }

    override fun stop() {
        networkStatsManager.unregisterUsageCallback(usageCallback)
    }
}

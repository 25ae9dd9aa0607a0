package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.usage

import android.app.usage.NetworkStatsManager
import android.content.Context
import android.os.Build
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.NetworkStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.SubscriberIdDataSource
import com.zalrobex.weplansdk.utils.PermissionUtils

/**
 * Running byte totals of each app (by uid) since the start of the day, on Wi-Fi or on mobile.
 */
interface AppUsageSnapshotGetter {
    fun getWifiAppSnapshot(): Map<Int, AppSnapshot>
    fun getMobileAppSnapshot(): Map<Int, AppSnapshot>

    interface AppSnapshot {
        val appName: String
        val appPackage: String
        val bytesIn: Long
        val bytesOut: Long
    }

    companion object {
        /**
         * Reads NetworkStatsManager's summaries; without the usage stats permission every map is
         * empty.
         */
        fun create(context: Context): AppUsageSnapshotGetter = NetworkStatsAppUsageSnapshotGetter(context.applicationContext)
    }

    private class NetworkStatsAppUsageSnapshotGetter(private val context: Context) : AppUsageSnapshotGetter {

        override fun getWifiAppSnapshot(): Map<Int, AppSnapshot> = query(mobile = false)

        override fun getMobileAppSnapshot(): Map<Int, AppSnapshot> = query(mobile = true)

        private fun query(mobile: Boolean): Map<Int, AppSnapshot> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                !PermissionUtils.isPermissionGranted(context, WeplanPermission.USAGE_STATS)) return emptyMap()
            val manager = context.getSystemService(NetworkStatsManager::class.java) ?: return emptyMap()
            // No subscriber: every SIM's mobile traffic counts.
            val stats = NetworkStatsManagerDataSource(manager, object : SubscriberIdDataSource {
                override fun getCurrentSubscriberId() = ""
            }, foregroundOnly = false)
            val start = WeplanDateUtils.now().withTimeAtStartOfDay().millis
            val usage = if (mobile) stats.getMobileConsumption(start, WeplanDateUtils.nowMillis())
                else stats.getWifiConsumption(start, WeplanDateUtils.nowMillis())
            return usage.mapValues { (uid, app) -> Snapshot(uid, app.bytesIn, app.bytesOut) }
        }

        private inner class Snapshot(uid: Int, override val bytesIn: Long, override val bytesOut: Long) : AppSnapshot {
            override val appPackage: String = context.packageManager.getPackagesForUid(uid)?.firstOrNull() ?: "com.unknown"
            override val appName: String = try {
                context.packageManager.getApplicationInfo(appPackage, 0).loadLabel(context.packageManager).toString()
            } catch (e: Exception) {
                "Unknown"
            }
        }
    }
}

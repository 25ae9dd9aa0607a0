/*
 * Sums NetworkStatsManager summary buckets per uid into incoming and outgoing byte totals for a
 * time range. Mobile queries are scoped to the current subscriber id, Wi-Fi queries to none, and
 * each result maps uid to an AppUsageData.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository

/**
 * Each app's (uid's) bytes over a period from NetworkStatsManager's summaries: on mobile for the
 * data SIM's subscriber, on Wi-Fi for any; with foregroundOnly only the traffic made in the
 * foreground counts.
 */
@RequiresApi(Build.VERSION_CODES.M)
class NetworkStatsManagerDataSource(
    private val manager: NetworkStatsManager,
    private val subscriberIdDataSource: SubscriberIdDataSource,
    private val foregroundOnly: Boolean
) {

    /**
     * An empty subscriber id is passed as null rather than as an empty string.
     */
    fun getMobileConsumption(startMillis: Long, endMillis: Long): Map<Int, InternetDataDetailRepository.AppUsageData> =
        query(ConnectivityManager.TYPE_MOBILE, subscriberIdDataSource.getCurrentSubscriberId().ifEmpty { null }, startMillis, endMillis)

    fun getWifiConsumption(startMillis: Long, endMillis: Long): Map<Int, InternetDataDetailRepository.AppUsageData> =
        query(ConnectivityManager.TYPE_WIFI, null, startMillis, endMillis)

    private fun query(networkType: Int, subscriberId: String?, startMillis: Long, endMillis: Long): Map<Int, InternetDataDetailRepository.AppUsageData> {
        // Per uid, index 0 holds received bytes and index 1 sent bytes.
        val totals = HashMap<Int, LongArray>()
        try {
            val stats = manager.querySummary(networkType, subscriberId, startMillis, endMillis)
            val bucket = NetworkStats.Bucket()
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket)
                // The foreground filter only applies from Android 7 (N), where buckets carry a
                // state; on older versions every bucket counts even with foregroundOnly.
                if (foregroundOnly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    bucket.state != NetworkStats.Bucket.STATE_FOREGROUND) continue
                // Buckets of the same uid add up: 100/20 and 50/5 bytes give 150 in and 25 out.
                totals.getOrPut(bucket.uid) { LongArray(2) }.apply {
                    this[0] += bucket.rxBytes
                    this[1] += bucket.txBytes
                }
            }
            stats.close()
        } catch (e: Exception) {
            // Any failure during the query or iteration yields an empty map, dropping the totals
            // gathered so far.
            return emptyMap()
        }
        return totals.mapValues { (uid, bytes) -> AppData(uid, bytes[0], bytes[1]) }
    }

    private class AppData(private val uid: Int, private val bytesIn: Long, private val bytesOut: Long) : InternetDataDetailRepository.AppUsageData {
        override fun getUid(): Int = uid
        override fun getBytesIn(): Long = bytesIn
        override fun getBytesOut(): Long = bytesOut
    }
}

package io.neun

import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.PowerManager

/**
 * The app standby bucket (UsageStatsManager), 0 where the device has none.
 */
class StandbyBucketReader(private val context: Context) {
    fun read(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket
        else 0
}

/**
 * Whether the app is exempt from battery optimization.
 */
class BatteryOptimizationChecker(private val context: Context) {
    fun check(): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .isIgnoringBatteryOptimizations(context.packageName)
}

/**
 * Whether the active network is Wi-Fi.
 */
class WifiConnectionChecker(private val context: Context) {
    fun check(): Boolean = ConnectivityChecker(context).isWifiConnected()
}

/**
 * Connectivity of the active network.
 */
class ConnectivityChecker(private val context: Context) {
    fun isWifiConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}

package com.zalrobex.weplansdk.repository.data.marketshare

/**
 * The apps installed on the device, as the market share upload and the app consumption name them.
 */
interface MarketShareRepository {
    fun getInstalledApps(): List<AppMarketShare>

    fun getApp(uid: Int): AppMarketShare? = getInstalledApps().firstOrNull { it.uid == uid }

    class AppMarketShare(
        val uid: Int,
        val appName: String,
        val packageName: String,
        val versionName: String,
        val firstInstallTime: Long,
        val lastUpdateTime: Long,
        val isSystemApp: Boolean
    )
}

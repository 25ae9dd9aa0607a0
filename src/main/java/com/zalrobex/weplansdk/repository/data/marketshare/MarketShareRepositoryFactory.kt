/*
 * Builds a MarketShareRepository backed by the platform PackageManager, holding the application
 * context; each getInstalledApps call queries the package manager again and maps every package
 * with application info into an AppMarketShare.
 */
package com.zalrobex.weplansdk.repository.data.marketshare

import android.content.Context
import android.content.pm.ApplicationInfo

class MarketShareRepositoryFactory {
    companion object {
        /**
         * Reads the package manager on every call.
         */
        fun create(context: Context): MarketShareRepository = PackageManagerMarketShareRepository(context.applicationContext)
    }

    private class PackageManagerMarketShareRepository(private val context: Context) : MarketShareRepository {
        override fun getInstalledApps(): List<MarketShareRepository.AppMarketShare> {
            val packageManager = context.packageManager
            // Packages without applicationInfo are skipped; a null versionName is stored as an
            // empty string and the label is loaded through the package manager.
            return packageManager.getInstalledPackages(0).mapNotNull { info ->
                val app = info.applicationInfo ?: return@mapNotNull null
                // isSystemApp is true when the FLAG_SYSTEM bit is set in the app flags.
                MarketShareRepository.AppMarketShare(
                    uid = app.uid,
                    appName = app.loadLabel(packageManager).toString(),
                    packageName = info.packageName,
                    versionName = info.versionName ?: "",
                    firstInstallTime = info.firstInstallTime,
                    lastUpdateTime = info.lastUpdateTime,
                    isSystemApp = app.flags and ApplicationInfo.FLAG_SYSTEM != 0
                )
            }
        }
    }
}

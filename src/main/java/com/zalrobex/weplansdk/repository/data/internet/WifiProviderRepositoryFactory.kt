/*
 * Builds the Wi-Fi provider repository by wiring an in-memory HashMap cache, a SQLite store and
 * context-based preferences together with the API caller and the extra-data check.
 */
package com.zalrobex.weplansdk.repository.data.internet

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.datasource.SqliteWifiProviderDataSource
import com.zalrobex.weplansdk.repository.data.internet.datasource.SsidInfoDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

class WifiProviderRepositoryFactory {

    companion object {
        /**
         * Each call creates a new repository with its own empty memory cache.
         */
        fun create(context: Context, sdkDataApiCalls: SdkDataApiCalls, isValidExtraData: () -> Boolean): WifiProviderInfoRepository {
            return WifiProviderInfoDataRepository(
                    MemSsidInfoDataSource(),
                    SqliteWifiProviderDataSource(context),
                    sdkDataApiCalls,
                    PreferenceFactory.create(context),
                    isValidExtraData)
        }
    }

    private class MemSsidInfoDataSource: SsidInfoDataSource {
        private val cache: MutableMap<String, WifiProviderInfo> = HashMap()

        override fun save(data: WifiProviderInfo) {
            // Keyed by BSSID, so saving a record for a BSSID already present replaces the old one.
            cache[data.wifiBssid] = data
        }

        override fun getByBssidName(bssid: String): WifiProviderInfo? = cache[bssid]

        override fun deleteExpired() {
            // Expired keys are gathered from a filtered copy first, so entries are removed without
            // changing the map that is being iterated.
            cache.filter { it.value.expiresAt.isBeforeNow() }.apply {
                keys.toList().forEach {
                    cache.remove(it)
                }
            }
        }
    }
}

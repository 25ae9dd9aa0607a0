/*
 * Stores Wi-Fi provider info in an ORMLite table looked up by its wifi_bssid column: save deletes
 * any row for that BSSID before inserting, and lookups return the first match.
 */
package com.zalrobex.weplansdk.repository.data.internet.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo

/**
 * The Wi-Fi providers in weplan_sdk.db; a save replaces the row of the same BSSID.
 */
class SqliteWifiProviderDataSource(context: Context) : SsidInfoDataSource {

    private val dao: Dao<SsidInfo, Int> by lazy {
        SdkDatabaseHelper.getInstance(context).getDao<Dao<SsidInfo, Int>, SsidInfo>(SsidInfo::class.java)
    }

    override fun save(data: WifiProviderInfo) {
        // Deleting first keeps at most one row per BSSID from save.
        dao.delete(dao.queryForEq("wifi_bssid", data.wifiBssid))
        // A passed SsidInfo is stored as is; any other provider is copied, with a null SSID stored
        // as an empty string and a null ISP name as UNKNOWN_PROVIDER.
        dao.create(data as? SsidInfo ?: SsidInfo().invoke(data.wifiSsid ?: "", data.wifiBssid, data.ispName ?: WifiProviderInfo.UNKNOWN_PROVIDER,
            data.idIpRange, data.expiresAt.millis, data.rangeStart, data.rangeEnd))
    }

    override fun getByBssidName(bssid: String): WifiProviderInfo? = dao.queryForEq("wifi_bssid", bssid).firstOrNull()

    override fun deleteExpired() {
        // Removes rows whose expires_at is strictly before now; a row expiring exactly now stays.
        dao.deleteBuilder().apply { where().lt("expires_at", WeplanDateUtils.nowMillis()) }.delete()
    }

    fun clear() {
        dao.deleteBuilder().delete()
    }
}

/*
 * Maps one row of ssid_info, which links a Wi-Fi access point to a provider name and an IP range
 * with an expiry time. A row is made with the default constructor and then filled through invoke,
 * which sets every column except the id and returns the same instance. The WifiProviderInfo
 * getters read the columns back.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo

/**
 * One access point's provider in weplan_sdk.db, kept until expiresAt.
 */
@DatabaseTable(tableName = "ssid_info")
class SsidInfo : WifiProviderInfo {

    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    var ssid: String? = null

    @DatabaseField(columnName = "wifi_bssid")
    var bssid: String = ""

    @DatabaseField(columnName = "isp_name")
    var isp: String? = null

    @DatabaseField(columnName = "id_ip_range")
    var ipRangeId: Int = 0

    /**
     * Holds millis. expiresAt wraps them in a WeplanDate built from the millis alone, since no
     * timezone is stored.
     */
    @DatabaseField(columnName = "expires_at")
    var expiresAtMillis: Long = 0

    @DatabaseField(columnName = "range_start")
    var start: String = ""

    @DatabaseField(columnName = "range_end")
    var end: String = ""

    /**
     * Fills this row and returns it.
     */
    operator fun invoke(ssid: String, bssid: String, ispName: String, idIpRange: Int, expiresAt: Long, rangeStart: String, rangeEnd: String): SsidInfo {
        // Returning this lets SsidInfo()(...) create and fill a row in one expression. Calling
        // invoke again on a loaded row overwrites all columns except id.
        this.ssid = ssid
        this.bssid = bssid
        this.isp = ispName
        this.ipRangeId = idIpRange
        this.expiresAtMillis = expiresAt
        this.start = rangeStart
        this.end = rangeEnd
        return this
    }

    override val wifiSsid: String? get() = ssid
    override val wifiBssid: String get() = bssid
    override val ispName: String? get() = isp
    override val idIpRange: Int get() = ipRangeId
    override val expiresAt: WeplanDate get() = WeplanDate(expiresAtMillis)
    override val rangeStart: String get() = start
    override val rangeEnd: String get() = end
}

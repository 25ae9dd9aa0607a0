/*
 * Describes one Wi-Fi scan with its date, mobility status, scanned networks, optional WifiData and
 * optional location, and converts it to and from JSON. Writing goes through SerializerSingleton.
 * Reading uses a private Gson that registers ScanWifiSnapshotSerializer for the whole
 * ScanWifiSnapshot type hierarchy.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotSerializer
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder

interface ScanWifiSnapshot: DatableInfo {

    override val date: WeplanDate
    val mobilityStatus: MobilityStatus
    val scanWifiList: List<ScanWifiData>
    /**
     * Defaults to the list size, so an empty scan gives 0; implementations may override it.
     */
    val totalWifiCount: Int get() = scanWifiList.size
    val wifiData: WifiData?
    val location: LocationReadable?

    fun toJsonString(): String = SerializerSingleton.toJsonString(this, ScanWifiSnapshot::class.java)

    companion object {
        fun fromJsonString(jsonString: String): ScanWifiSnapshot = gson.fromJson(jsonString, ScanWifiSnapshot::class.java)

        // Built on the first fromJsonString call and reused afterwards; the hierarchy adapter
        // covers ScanWifiSnapshot and any subtype.
        private val gson: Gson by lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(ScanWifiSnapshot::class.java, ScanWifiSnapshotSerializer())
                .create()
        }
    }
}

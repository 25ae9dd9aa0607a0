package com.zalrobex.weplansdk.repository.scanwifi

import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSettings
import com.zalrobex.weplansdk.utils.limit

/**
 * Keeps networks with rssi at least minRssi, strongest first, then applies settings.limit; e.g.
 * minRssi -80 on -90, -60, -75 gives -60, -75 before limiting.
 */
internal fun List<ScanWifiData>.filterWifiList(settings: ScanWifiSettings): List<ScanWifiData> {
    return this.filter { it.rssi >= settings.minRssi }
        .sortedByDescending { it.rssi } // Sort by the highest rssi.
        .limit(settings.limit)
}

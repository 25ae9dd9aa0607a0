/*
 * Wi-Fi scan settings; each read of default builds a new ScanWifiSettingsDefault instance.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model

interface ScanWifiSettings {
    val banTimeInMillis: Long
    val limit: Int
    val minRssi: Int
    val forceScanWifiBanTimeInMillis: Long

    companion object {
        val default: ScanWifiSettings get() = ScanWifiSettingsDefault()
    }
}

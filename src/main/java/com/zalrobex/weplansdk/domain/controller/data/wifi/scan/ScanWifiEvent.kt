package com.zalrobex.weplansdk.domain.controller.data.wifi.scan

/**
 * The access points of one Wi-Fi scan.
 */
interface ScanWifiEvent {
    val scanWifiList: List<ScanWifiData>
}

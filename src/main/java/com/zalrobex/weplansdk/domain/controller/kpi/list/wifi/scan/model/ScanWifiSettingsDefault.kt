package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model

/**
 * The scan settings used while none were received: at most 10 networks of -90 dBm or more, scans
 * at most every 5 minutes and forced scans at most every 30.
 */
class ScanWifiSettingsDefault : ScanWifiSettings {
    override val banTimeInMillis: Long = 300_000L
    override val limit: Int = 10
    override val minRssi: Int = -90
    override val forceScanWifiBanTimeInMillis: Long = 1_800_000L
}

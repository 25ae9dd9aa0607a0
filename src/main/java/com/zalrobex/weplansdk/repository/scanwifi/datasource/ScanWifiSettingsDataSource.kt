/*
 * Returns the stored settings as the source's own type and stores any ScanWifiSettings given to
 * update.
 */
package com.zalrobex.weplansdk.repository.scanwifi.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSettings

/**
 * The stored scan settings.
 */
interface ScanWifiSettingsDataSource<out SETTINGS : ScanWifiSettings> {
    fun get(): SETTINGS
    fun update(settings: ScanWifiSettings)
}

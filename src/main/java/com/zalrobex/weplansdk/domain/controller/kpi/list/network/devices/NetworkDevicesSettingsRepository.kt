package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices

import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings

/**
 * The network devices scan settings in force; the remote settings update them.
 */
interface NetworkDevicesSettingsRepository {
    fun getCurrentNetworkDevicesSettings(): NetworkDevicesSettings
    fun updateCurrentNetworkDevicesSettings(settings: NetworkDevicesSettings)
}

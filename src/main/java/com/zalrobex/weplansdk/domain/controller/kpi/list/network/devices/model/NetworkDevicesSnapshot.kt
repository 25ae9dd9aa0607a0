package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * The devices found on the Wi-Fi network at one moment, with the network, the device's own IP,
 * its location and the settings of the scan.
 */
interface NetworkDevicesSnapshot : DatableInfo {
    val location: LocationReadable?
    val wifiData: WifiData?
    val ip: String
    val connectedDeviceList: List<ConnectedDevice>
    val settings: NetworkDevicesSettings?
}

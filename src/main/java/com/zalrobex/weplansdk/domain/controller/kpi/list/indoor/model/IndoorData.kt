package com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model

import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * The device's surroundings at one moment: radio and Wi-Fi, battery, ringer, mobility, sensors
 * and screen.
 */
interface IndoorData : DatableInfo {
    val ringerMode: RingerMode
    val connection: Connection
    val network: Network
    val cellData: CellDataReadable?
    val wifiData: WifiData?
    val location: LocationReadable?
    val batteryInfo: BatteryInfo
    val currentMobility: MobilityStatus
    val scanWifiList: List<ScanWifiData>
    val currentSensorStatus: List<SensorEventInfo>
    val screenUsageInfo: ScreenUsageInfo
}

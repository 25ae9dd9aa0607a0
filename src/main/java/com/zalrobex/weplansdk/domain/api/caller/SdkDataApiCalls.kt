package com.zalrobex.weplansdk.domain.api.caller

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.settings.RemoteKpiGlobalSettingsResponse
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.VersionsSynchronizer
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete

/**
 * The SDK's data calls: each KPI uploads its stored records through one of them.
 */
interface SdkDataApiCalls {
    fun sendBatteryStatus(batteryStatusList: List<BatteryStatusSerializable>): WrapperApi<EmptyDataResponse>
    fun getKpiGlobalSettings(): WrapperApi<RemoteKpiGlobalSettingsResponse>
    fun sendMobilitySnapshot(mobilitySnapshotList: List<MobilitySnapshotComplete>): WrapperApi<EmptyDataResponse>
    fun sendLocationGroup(locationGroupList: List<LocationGroupSerializable>): WrapperApi<EmptyDataResponse>
    fun sendGlobalThroughput(globalThroughputList: List<GlobalThroughputSerializable>): WrapperApi<EmptyDataResponse>
    fun sendAppThroughput(appThroughputList: List<AppThroughputSerializable>): WrapperApi<EmptyDataResponse>
    fun sendPing(pingList: List<NetworkPingInfoSerializable>): WrapperApi<EmptyDataResponse>
    fun sendCellData(cellDataList: List<CellDataSerializable>): WrapperApi<EmptyDataResponse>
    fun sendPhoneCall(phoneCallList: List<PhoneCallSerializable>): WrapperApi<EmptyDataResponse>
    fun sendScreenUsage(screenUsageList: List<ScreenUsage>): WrapperApi<EmptyDataResponse>
    fun sendScanWifi(scanWifiList: List<ScanWifiSnapshotComplete>): WrapperApi<EmptyDataResponse>
    fun sendIndoor(indoorList: List<IndoorDataSerializable>): WrapperApi<EmptyDataResponse>
    fun sendActiveSnapshot(activeSnapshotList: List<IndoorDataSerializable>): WrapperApi<EmptyDataResponse>
    fun sendNetworkDevices(networkDevicesList: List<NetworkDevicesSerializable>): WrapperApi<EmptyDataResponse>
    fun sendAppCellTraffic(appCellTrafficList: List<List<AppCellTrafficReadable>>): WrapperApi<EmptyDataResponse>
    fun sendAppUsage(appUsageList: List<AppUsageDetailReadable>): WrapperApi<EmptyDataResponse>
    fun sendAppMarketShare(appMarketShareList: List<MarketShareRepository.AppMarketShare>): WrapperApi<EmptyDataResponse>
    fun sendVersions(versionsList: List<VersionsSynchronizer.Versions>): WrapperApi<EmptyDataResponse>
    fun getWifiProviderInfo(): WrapperApi<WifiProviderResponse>
}


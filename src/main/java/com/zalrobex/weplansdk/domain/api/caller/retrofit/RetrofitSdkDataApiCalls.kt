package com.zalrobex.weplansdk.domain.api.caller.retrofit

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitServiceCreator
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitWrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.settings.RemoteKpiGlobalSettingsResponse
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.VersionsSynchronizer
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppCellTrafficSerializer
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
import okhttp3.Interceptor
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The data calls over Retrofit, with the KPI serializers of ConverterFactory on the request bodies.
 */
class RetrofitSdkDataApiCalls(baseUrl: String, interceptors: List<Interceptor> = emptyList()) : SdkDataApiCalls {

    private val dataApi: SdkDataApi = RetrofitServiceCreator<SdkDataApi>(GsonConverterFactory.create(ConverterFactory.gsonBuilder.create()))
        .apply { interceptors.forEach { intercept(it) } }
        .with(SdkDataApi::class.java)
        .with(baseUrl)

    override fun sendBatteryStatus(batteryStatusList: List<BatteryStatusSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendBatteryStatus(batteryStatusList))

    override fun sendMobilitySnapshot(mobilitySnapshotList: List<MobilitySnapshotComplete>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendMobilitySnapshot(mobilitySnapshotList))

    override fun sendLocationGroup(locationGroupList: List<LocationGroupSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendLocationGroup(locationGroupList))

    override fun sendGlobalThroughput(globalThroughputList: List<GlobalThroughputSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendGlobalThroughput(globalThroughputList))

    override fun sendAppThroughput(appThroughputList: List<AppThroughputSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendAppThroughput(appThroughputList))

    override fun sendCellData(cellDataList: List<CellDataSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendCellData(cellDataList))

    override fun sendPing(pingList: List<NetworkPingInfoSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendPing(pingList))

    override fun sendPhoneCall(phoneCallList: List<PhoneCallSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendPhoneCall(phoneCallList))

    override fun sendScreenUsage(screenUsageList: List<ScreenUsage>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendScreenUsage(screenUsageList))

    override fun sendScanWifi(scanWifiList: List<ScanWifiSnapshotComplete>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendScanWifi(scanWifiList))

    override fun sendIndoor(indoorList: List<IndoorDataSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendIndoor(indoorList))

    override fun sendActiveSnapshot(activeSnapshotList: List<IndoorDataSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendActiveSnapshot(activeSnapshotList))

    override fun sendNetworkDevices(networkDevicesList: List<NetworkDevicesSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendNetworkDevices(networkDevicesList))

    override fun getKpiGlobalSettings(): WrapperApi<RemoteKpiGlobalSettingsResponse> =
        RetrofitWrapperApi(dataApi.getKpiGlobalSettings())

    override fun sendAppCellTraffic(appCellTrafficList: List<List<AppCellTrafficReadable>>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendAppCellTraffic(appCellTrafficList.map { AppCellTrafficSerializer.serialize(it) }))

    override fun sendAppUsage(appUsageList: List<AppUsageDetailReadable>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendAppUsage(appUsageList))

    override fun sendAppMarketShare(appMarketShareList: List<MarketShareRepository.AppMarketShare>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendAppMarketShare(appMarketShareList))

    override fun sendVersions(versionsList: List<VersionsSynchronizer.Versions>): WrapperApi<EmptyDataResponse> =
        RetrofitWrapperApi(dataApi.sendVersions(versionsList))

    override fun getWifiProviderInfo(): WrapperApi<WifiProviderResponse> = RetrofitWrapperApi(dataApi.getWifiProviderInfo())
}




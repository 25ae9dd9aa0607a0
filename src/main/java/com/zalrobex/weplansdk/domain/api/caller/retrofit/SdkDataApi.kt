package com.zalrobex.weplansdk.domain.api.caller.retrofit

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataSerializable
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.settings.RemoteKpiGlobalSettingsResponse
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.controller.kpi.synchronizer.VersionsSynchronizer
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageDetailReadable
import com.google.gson.JsonObject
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
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The Retrofit service of the SDK's data endpoints, relative to the SDK's base URL.
 */
interface SdkDataApi {
    @POST("kpi/battery")
    fun sendBatteryStatus(@Body batteryStatusList: List<@JvmSuppressWildcards BatteryStatusSerializable>): Call<EmptyDataResponse>

    @POST("kpi/mobility")
    fun sendMobilitySnapshot(@Body mobilitySnapshotList: List<@JvmSuppressWildcards MobilitySnapshotComplete>): Call<EmptyDataResponse>

    @POST("kpi/locationGroup")
    fun sendLocationGroup(@Body locationGroupList: List<@JvmSuppressWildcards LocationGroupSerializable>): Call<EmptyDataResponse>

    @POST("kpi/globalThroughput")
    fun sendGlobalThroughput(@Body globalThroughputList: List<@JvmSuppressWildcards GlobalThroughputSerializable>): Call<EmptyDataResponse>

    @POST("kpi/appThroughput")
    fun sendAppThroughput(@Body appThroughputList: List<@JvmSuppressWildcards AppThroughputSerializable>): Call<EmptyDataResponse>

    @POST("kpi/celldata")
    fun sendCellData(@Body cellDataList: List<@JvmSuppressWildcards CellDataSerializable>): Call<EmptyDataResponse>

    @POST("kpi/ping")
    fun sendPing(@Body pingList: List<@JvmSuppressWildcards NetworkPingInfoSerializable>): Call<EmptyDataResponse>

    @POST("kpi/phonecall")
    fun sendPhoneCall(@Body phoneCallList: List<@JvmSuppressWildcards PhoneCallSerializable>): Call<EmptyDataResponse>

    @POST("kpi/screen")
    fun sendScreenUsage(@Body screenUsageList: List<@JvmSuppressWildcards ScreenUsage>): Call<EmptyDataResponse>

    @POST("kpi/scanwifi")
    fun sendScanWifi(@Body scanWifiList: List<@JvmSuppressWildcards ScanWifiSnapshotComplete>): Call<EmptyDataResponse>

    @POST("kpi/indoor")
    fun sendIndoor(@Body indoorList: List<@JvmSuppressWildcards IndoorDataSerializable>): Call<EmptyDataResponse>

    @POST("kpi/activesnapshot")
    fun sendActiveSnapshot(@Body activeSnapshotList: List<@JvmSuppressWildcards IndoorDataSerializable>): Call<EmptyDataResponse>

    @POST("kpi/networkdevices")
    fun sendNetworkDevices(@Body networkDevicesList: List<@JvmSuppressWildcards NetworkDevicesSerializable>): Call<EmptyDataResponse>

    @GET("settings/kpi")
    fun getKpiGlobalSettings(): Call<RemoteKpiGlobalSettingsResponse>

    @POST("kpi/appCellTraffic")
    fun sendAppCellTraffic(@Body appCellTrafficList: List<@JvmSuppressWildcards JsonObject>): Call<EmptyDataResponse>

    @POST("kpi/appUsage")
    fun sendAppUsage(@Body appUsageList: List<@JvmSuppressWildcards AppUsageDetailReadable>): Call<EmptyDataResponse>

    @POST("kpi/appMarketShare")
    fun sendAppMarketShare(@Body appMarketShareList: List<@JvmSuppressWildcards MarketShareRepository.AppMarketShare>): Call<EmptyDataResponse>

    @POST("kpi/versions")
    fun sendVersions(@Body versionsList: List<@JvmSuppressWildcards VersionsSynchronizer.Versions>): Call<EmptyDataResponse>

    @GET("wifi/provider")
    fun getWifiProviderInfo(): Call<WifiProviderResponse>
}




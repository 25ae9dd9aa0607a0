/*
 * Builds the Gson configuration that turns the SDK's KPI and device models into their upload JSON
 * and, where an adapter also deserializes, back again. Each model type is bound to its serializer
 * as a type hierarchy adapter, so subclasses and anonymous implementations of that type are
 * covered as well. Serializers such as AppThroughputSerializer and AppCellTrafficSerializer build
 * their own Gson from this same builder. Nested cell and Wi-Fi data inside them therefore pass
 * through these same adapters. The serializer property wraps one lazily built Gson behind the
 * Serializer interface for callers that only need strings in and out.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.NetworkCellDataSerializer
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.google.gson.GsonBuilder
import com.zalrobex.user.domain.Serializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppThroughputSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.BatteryStatusSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PhoneCallSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScreenUsageSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WifiDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.IndoorDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ConnectedDeviceSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.NetworkDevicesSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.NetworkDevicesSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.BatteryInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScreenUsageInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.SensorEventInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GlobalThroughputSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GlobalThroughputSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GsmCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationGroupCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.MobilitySnapshotCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ThroughputSessionStatsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LteCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WcdmaCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.ThroughputSessionStats
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.ConnectedDevice
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo

/**
 * The Gson setup shared by the API calls and the models' JSON forms, with the KPI serializers. Each read of gsonBuilder is a
 * new builder, so callers may register their own adapters on it.
 */
object ConverterFactory {

    /**
     * The getter runs on every access and allocates the builder plus a new instance of every
     * serializer each time. For that reason users build a Gson once and keep it, as the lazy
     * fields in serializer, AppThroughputSerializer and AppCellTrafficSerializer do. A hierarchy
     * adapter matches its type and every subtype. Gson consults later registrations first, so a
     * class implementing two of the listed types gets the serializer registered later. Adapters
     * that also implement JsonDeserializer, such as PingInfoSerializer and WifiDataSerializer,
     * handle fromJson for their type too.
     */
    val gsonBuilder: GsonBuilder
        get() = GsonBuilder()
            .registerTypeHierarchyAdapter(BatteryStatusSerializable::class.java, BatteryStatusSerializer())
            .registerTypeHierarchyAdapter(CellSignalStrength::class.java, CellSignalStrengthSerializer())
            // Registered after the base, so each radio type's own serializer wins for its type
            .registerTypeHierarchyAdapter(GsmSignalStrength::class.java, GsmCellSignalStrengthSerializer())
            .registerTypeHierarchyAdapter(LteSignalStrength::class.java, LteCellSignalStrengthSerializer())
            .registerTypeHierarchyAdapter(WcdmaSignalStrength::class.java, WcdmaCellSignalStrengthSerializer())
            .registerTypeHierarchyAdapter(MobilitySnapshotComplete::class.java, MobilitySnapshotCompleteSerializer())
            .registerTypeHierarchyAdapter(GlobalThroughputSerializable::class.java, GlobalThroughputSerializer())
            .registerTypeHierarchyAdapter(ThroughputSettings::class.java, GlobalThroughputSettingsSerializer())
            .registerTypeHierarchyAdapter(ThroughputSessionStats::class.java, ThroughputSessionStatsSerializer())
            .registerTypeHierarchyAdapter(AppThroughputSerializable::class.java, AppThroughputSerializer())
            .registerTypeHierarchyAdapter(LocationGroupSerializable::class.java, LocationGroupCompleteSerializer())
            .registerTypeHierarchyAdapter(CellDataReadable::class.java, CellDataSerializer())
            .registerTypeHierarchyAdapter(NetworkCellData::class.java, NetworkCellDataSerializer())
            .registerTypeHierarchyAdapter(PingInfo::class.java, PingInfoSerializer())
            .registerTypeHierarchyAdapter(NetworkPingInfoSerializable::class.java, PingDetailSerializer())
            .registerTypeHierarchyAdapter(PhoneCallSerializable::class.java, PhoneCallSerializer())
            .registerTypeHierarchyAdapter(ScreenUsage::class.java, ScreenUsageSerializer())
            .registerTypeHierarchyAdapter(ScanWifiSnapshotComplete::class.java, ScanWifiSnapshotCompleteSerializer())
            .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
            .registerTypeHierarchyAdapter(IndoorDataSerializable::class.java, IndoorDataSerializer())
            .registerTypeHierarchyAdapter(NetworkDevicesSerializable::class.java, NetworkDevicesSerializer())
            .registerTypeHierarchyAdapter(NetworkDevicesSettings::class.java, NetworkDevicesSettingsSerializer())
            .registerTypeHierarchyAdapter(ConnectedDevice::class.java, ConnectedDeviceSerializer())
            .registerTypeHierarchyAdapter(BatteryInfo::class.java, BatteryInfoSerializer())
            .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
            .registerTypeHierarchyAdapter(ScreenUsageInfo::class.java, ScreenUsageInfoSerializer())
            .registerTypeHierarchyAdapter(SensorEventInfo::class.java, SensorEventInfoSerializer())

    /**
     * A Serializer backed by a single Gson built from gsonBuilder, so every call through it shares
     * that instance and the adapters registered above. Because clazz is handed to Gson, it is the
     * declared class and not the runtime class that selects the adapter. For example, serializing
     * a WifiData implementation with WifiData::class.java reaches WifiDataSerializer, which writes
     * keys such as "ssid" and "rssi".
     */
    val serializer: Serializer = object : Serializer {
        // The lazy delegate defers building until the first serialize or deserialize call. Its
        // default synchronized mode builds the Gson only once, even when the first calls come from
        // several threads, and a Gson instance can be used from any thread.
        private val gson by lazy { gsonBuilder.create() }

        // Returns the JSON text produced by the adapter whose registered type matches clazz. For a
        // class that none of the adapters match, Gson falls back to its reflective field
        // serialization.
        override fun <T> serialize(data: T?, clazz: Class<out T>): String = gson.toJson(data, clazz)

        // Parses json as clazz. PingInfoSerializer and WifiDataSerializer rebuild their types from
        // exactly the keys their serialize methods write, so text that serialize produced for
        // those types reads back into an equivalent object.
        override fun <T> deserialize(json: String?, clazz: Class<out T>): T = gson.fromJson<T>(json, clazz)
    }

}

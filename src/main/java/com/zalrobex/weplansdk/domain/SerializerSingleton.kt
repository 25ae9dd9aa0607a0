/*
 * Builds one shared Gson instance on first use. It only maps fields marked with @Expose, and it
 * sends each listed domain type and its subtypes through a dedicated adapter. Every helper below
 * goes through getSerializer(), so all conversions made with them follow the same rules. Single
 * objects are converted with an explicit class, while lists are converted through a TypeToken of
 * the matching array type. Unlike the single-object reader, the array reader hides parse failures.
 */
package com.zalrobex.weplansdk.domain

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.BatteryInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ConnectedDeviceSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GlobalThroughputSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.KpiGlobalSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.NetworkDevicesSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScreenUsageInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.SensorAcquisitionSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.SensorEventInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WifiDataSerializer
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.ConnectedDevice
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object SerializerSingleton {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers still get a single Gson;
     * a created Gson can be shared across threads.
     */
    private val serializerLazy: Lazy<Gson> = lazy {
        // registerTypeHierarchyAdapter also covers subclasses and implementations of the given
        // type, so an interface such as LocationReadable gets its adapter whatever concrete class
        // is passed; fields without @Expose are skipped only by Gson's reflective mapping, and the
        // registered adapters decide their own output.
        GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(
                LocationReadable::class.java,
                LocationSerializer()
            )
            .registerTypeHierarchyAdapter(
                WifiData::class.java,
                WifiDataSerializer()
            )
            .registerTypeHierarchyAdapter(
                ScanWifiData::class.java,
                ScanWifiSerializer()
            )
            .registerTypeHierarchyAdapter(
                ScanWifiSnapshot::class.java,
                ScanWifiSnapshotSerializer()
            )
            .registerTypeHierarchyAdapter(
                ScanWifiSnapshotComplete::class.java,
                ScanWifiSnapshotCompleteSerializer()
            )
            .registerTypeHierarchyAdapter(
                ThroughputSettings::class.java,
                GlobalThroughputSettingsSerializer()
            )
            .registerTypeHierarchyAdapter(
                BatteryInfo::class.java,
                BatteryInfoSerializer()
            )
            .registerTypeHierarchyAdapter(
                ScreenUsageInfo::class.java,
                ScreenUsageInfoSerializer()
            )
            .registerTypeHierarchyAdapter(
                SensorEventInfo::class.java,
                SensorEventInfoSerializer()
            )
            .registerTypeHierarchyAdapter(
                SensorAcquisitionSettings::class.java,
                SensorAcquisitionSettingsSerializer()
            )
            .registerTypeHierarchyAdapter(
                KpiGlobalSettings::class.java,
                KpiGlobalSettingsSerializer()
            )
            .registerTypeHierarchyAdapter(
                ConnectedDevice::class.java,
                ConnectedDeviceSerializer()
            )
            .registerTypeHierarchyAdapter(
                NetworkDevicesSettings::class.java,
                NetworkDevicesSettingsSerializer()
            )
            .create()
    }

    /**
     * The first call triggers the lazy build, and every later call returns that same instance.
     */
    fun getSerializer(): Gson = serializerLazy.value

    /**
     * Passing clazz makes Gson choose the adapter by the declared type instead of inspecting only
     * the runtime class of data.
     */
    fun <T> toJsonString(data: T, clazz: Class<T>): String {
        return getSerializer().toJson(data, clazz)
    }

    /**
     * Gson returns null for empty input, hence the nullable result; malformed JSON throws here
     * rather than being caught as in fromJsonArrayString.
     */
    fun <T> fromJsonString(jsonString: String, clazz: Class<T>): T? {
        return getSerializer().fromJson(jsonString, clazz)
    }

    fun <T> toJsonArrayString(data: List<T>, typeToken: TypeToken<Array<T>>): String {
        // The list is copied into an Object array so it can be written with the array type from
        // typeToken; a two-item list becomes a JSON array of two elements, each written by the
        // adapter for its type.
        val array = ArrayList<T>().also { it.addAll(data) }
        return getSerializer().toJson(array.toTypedArray<Any?>(), typeToken.type)
    }

    // Any parse failure (including a null result) yields an empty list.
    fun <T> fromJsonArrayString(jsonString: String, typeToken: TypeToken<Array<T>>) =
        try {
            getSerializer().fromJson<Array<T>>(jsonString, typeToken.type).toList()
        } catch (e: Exception) {
            // Malformed JSON and an empty array "[]" both end up as an empty list, so callers
            // cannot tell them apart.
            emptyList<T>()
        }
}

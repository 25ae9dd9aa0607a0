/*
 * Builds the JSON for an indoor data record, flattening an IndoorDataSerializable into one object
 * by hand. Plain values such as the id, the timestamp and enum readable names are added directly.
 * Nested objects go to a Gson created from ConverterFactory.gsonBuilder and are added as subtrees.
 * Wifi scan results first pass through the private ScanWifiJson wrapper, so only its chosen
 * fields, under fixed names, reach the output. Only serialization is supported.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class IndoorDataSerializer: JsonSerializer<IndoorDataSerializable> {

    override fun serialize(src: IndoorDataSerializable?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null record yields a null element rather than an empty object.
        src ?: return null

        // A new Gson is built on each call, so the nested subtrees follow whatever adapters and
        // settings the shared builder holds at that moment.
        val gson = ConverterFactory.gsonBuilder.create()
        return JsonObject().apply {
            addProperty(Field.idRlp, src.idRlp)
            addProperty(Field.timestamp, src.date.millis)
            addProperty(Field.timezone, src.date.toLocalDate().timezone)
            addProperty(Field.connectionType, src.connection.type)
            addProperty(Field.networkType, src.network.type)
            // cellData, wifiData and location are optional: when they are null their keys are
            // omitted entirely, not written as JSON null.
            src.cellData?.let {
                add(Field.cellData, gson.toJsonTree(it, CellDataReadable::class.java))
            }
            src.wifiData?.let {
                // Wifi data is converted with toAnonymousWifiData before writing, and the declared
                // WifiData type picks the adapter Gson uses.
                add(Field.wifiData, gson.toJsonTree(it.toAnonymousWifiData(), WifiData::class.java))
            }
            addProperty(Field.mobility, src.currentMobility.readableName)
            src.location?.let {
                add(Field.location, gson.toJsonTree(it, LocationReadable::class.java))
            }
            add(Field.batteryInfo, gson.toJsonTree(src.batteryInfo, BatteryInfo::class.java))
            addProperty(Field.ringerMode, src.ringerMode.readableName)
            // The anonymous TypeToken subclass keeps List<ScanWifiJson> as the full generic type,
            // so Gson writes each element as a ScanWifiJson.
            add(Field.scanWifiList, gson.toJsonTree(src.scanWifiList.map { ScanWifiJson(it) }, object : TypeToken<List<ScanWifiJson>>() {}.type))
        // tokenTypeOf passes the compile-time type of currentSensorStatus, generics included, so
        // Gson serializes it by that declared type rather than by the runtime class alone.
        add(Field.sensorEventList, gson.toJsonTree(src.currentSensorStatus, tokenTypeOf(src.currentSensorStatus)))
            add(Field.screenUsageInfo, gson.toJsonTree(src.screenUsageInfo, ScreenUsageInfo::class.java))
        }
    }

    // Full generic type of the value, kept at runtime through a TypeToken subclass
    private inline fun <reified T> tokenTypeOf(@Suppress("UNUSED_PARAMETER") value: T): Type =
        object : TypeToken<T>() {}.type

    private class ScanWifiJson(wifiData: ScanWifiData) {

        private val scanWifiData: ScanWifiData = wifiData

        @Expose
        @SerializedName("frequency")
        private val frequency: Int = scanWifiData.frequency
        @Expose
        @SerializedName("centerFrequency")
        private val centerFrequency: Int? = scanWifiData.centerFrequency
        @Expose
        @SerializedName("rssi")
        private val rssi: Int = scanWifiData.rssi
        /**
         * channelWidth is written as its toString text, not as a number.
         */
        @Expose
        @SerializedName("channelWidth")
        private val channelWidth: String = scanWifiData.channelWidth.toString()

        @Expose
        @SerializedName("elapsedTime")
        private val elapsedTime: Long = scanWifiData.elapsedTimeInMillis
    }

    companion object {
        private object Field {
            const val idRlp: String = "idRelationLinePlan"
            const val timestamp: String = "timestamp"
            const val timezone: String = "timezone"
            const val connectionType: String = "connectionType"
            const val networkType: String = "networkType"
            const val cellData: String = "cellData"
            const val wifiData: String = "wifiData"
            const val mobility: String = "mobility"
            const val location: String = "location"
            const val batteryInfo: String = "batteryInfo"
            const val ringerMode: String = "ringerMode"
            const val scanWifiList: String = "scanWifiList"
            const val sensorEventList: String = "sensorEventList"
            const val screenUsageInfo: String = "screenUsageInfo"
        }
    }
}

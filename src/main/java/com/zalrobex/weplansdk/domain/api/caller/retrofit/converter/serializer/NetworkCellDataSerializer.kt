/*
 * Turns one network cell sample into a JSON object with the cell id, byte counts, cell type,
 * identity, signal strength, network and connection types, and the sample time. Identity and
 * signal strength are serialized against classes that CellDataSerializer picks from the cell type,
 * so their JSON shape follows the type. A Gson is built from ConverterFactory's shared builder on
 * every call, so adapters registered there also apply to the nested values. The user location and
 * the Wi-Fi fields are written only when they exist.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NetworkCellDataSerializer : JsonSerializer<NetworkCellData> {
    override fun serialize(
        src: NetworkCellData,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val cellData = src.getCellData()
        val cellType: CellDataReadable.Type = cellData.type

        val gsonBuilder = ConverterFactory.gsonBuilder
        // A new Gson is created each time rather than cached, so every call pays the build cost.
        val gson = gsonBuilder.create()

        val cellObj = JsonObject()

        cellObj.addProperty(Field.CELL_ID, cellData.cellId)
        cellObj.addProperty(Field.BYTES_IN, src.getBytesIn())
        cellObj.addProperty(Field.BYTES_OUT, src.getBytesOut())
        cellObj.addProperty(Field.TYPE, cellData.type.value)

        // Passing an explicit class makes Gson use the adapter for that type instead of the
        // object's runtime class, for example an LTE-specific signal-strength class when cellType
        // is LTE.
        cellObj.add(Field.IDENTITY, gson.toJsonTree(cellData.identity,
            CellDataSerializer.getCellIdentityClass(cellType)
        ))
        cellObj.add(Field.SIGNAL_STRENGTH, gson.toJsonTree(cellData.signalStrength,
            CellDataSerializer.getSignalStrengthClass(cellType)
        ))
        cellObj.addProperty(Field.NETWORK_TYPE, src.getNetworkType().type)
        cellObj.addProperty(Field.CONNECTION_TYPE, src.getConnectionType().type)
        cellObj.addProperty(Field.DATETIME, src.getDateTime().millis)
        // This is the device's default timezone when the JSON is written, not one taken from the
        // sample's datetime.
        cellObj.addProperty(Field.TIMEZONE, WeplanDateUtils.getDefaultTimeZone())

        cellData.userLocation?.apply {
            cellObj.add(Field.USER_LOCATION, gson.toJsonTree(this, LocationReadable::class.java))
        }

        // Both Wi-Fi keys are left out together when the sample has no Wi-Fi info.
        src.getWifiInfo()?.apply {
            cellObj.addProperty(Field.WIFI_SSID, ssid)
            cellObj.addProperty(Field.ID_IP_RANGE, idIpRange)
        }

        return cellObj
    }

    /**
     * These are the keys written into the output; renaming one changes the JSON that readers of
     * this payload receive.
     */
    object Field {
        val CELL_ID: String = "cellId"
        val TYPE: String = "cellType"
        val IDENTITY: String = "identity"
        val SIGNAL_STRENGTH: String = "signalStrength"
        val USER_LOCATION: String = "userLocation"
        val NETWORK_TYPE: String = "networkType"
        val CONNECTION_TYPE: String = "connectionType"
        val DATETIME: String = "datetime"
        val TIMEZONE: String = "timezone"
        val BYTES_IN: String = "bytesIn"
        val BYTES_OUT: String = "bytesOut"
        val WIFI_SSID: String = "wifiSsid"
        val ID_IP_RANGE: String = "id_ip_range"
    }

}

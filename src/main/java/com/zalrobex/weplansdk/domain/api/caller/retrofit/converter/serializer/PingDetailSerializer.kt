/*
 * Serializes a ping measurement into a flat JSON object. Ping, cell and Wi-Fi details are nested
 * as Gson trees, while network, coverage, connection, screen, mobility and call state become
 * string or value fields. One Gson, built lazily from ConverterFactory's shared builder, is reused
 * for every nested tree this instance writes.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PingDetailSerializer : JsonSerializer<NetworkPingInfoSerializable> {

    companion object

    private val gson: Gson by lazy { ConverterFactory.gsonBuilder.create() }

    override fun serialize(
        src: NetworkPingInfoSerializable,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val jsonObject = JsonObject()

        jsonObject.addProperty("idRelationLinePlan", src.idRelationLinePlan)
        // Ping info is reduced with toSimplePingInfo and serialized against the PingInfo type, so
        // Gson uses that type's adapter.
        jsonObject.add("pingInfo", gson.toJsonTree(src.pingInfo.toSimplePingInfo(), PingInfo::class.java))
        jsonObject.add("cellData", gson.toJsonTree(src.cellData, CellDataReadable::class.java))
        jsonObject.addProperty("networkType", src.network.type)
        jsonObject.addProperty("coverageType", src.coverage.type)
        jsonObject.addProperty("connectionType", src.connection.type)
        // Wi-Fi data is anonymized with toAnonymousWifiData first, and the key is omitted when
        // either the data or its anonymized form is null.
        src.wifiData?.toAnonymousWifiData()?.apply {
            jsonObject.add("wifiData", gson.toJsonTree(this, WifiData::class.java))
        }

        // The start date is converted with toLocalDate before its millis and timezone are written.
        src.dateStart.toLocalDate().apply {
            jsonObject.addProperty("timestamp", millis)
            jsonObject.addProperty("timezone", timezone)
        }

        jsonObject.addProperty("screenStatus", src.screenState.value)
        jsonObject.addProperty("mobilityStatus", src.mobility.readableName)
        jsonObject.addProperty("callStatus", src.callStatus.value)

        return jsonObject
    }
}

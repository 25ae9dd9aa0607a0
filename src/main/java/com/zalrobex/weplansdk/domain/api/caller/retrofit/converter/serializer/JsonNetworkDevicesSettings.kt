/*
 * Wraps a Gson JsonObject as NetworkDevicesSettings, exposing its "timeout" and "minSendTime"
 * values.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.google.gson.JsonObject

internal class JsonNetworkDevicesSettings(json: JsonObject): NetworkDevicesSettings {
    // Values are read from the json only when first requested
    private val rawTimeout: Int by lazy { json["timeout"].asInt }
    private val rawMinSendTime: Long by lazy { json["minSendTime"].asLong }

    override fun getTimeout(): Int = rawTimeout
    /**
     * The delay comes from "minSendTime"; a missing key throws on the first getter call, not at
     * construction.
     */
    override fun getDelay(): Long = rawMinSendTime

}

/*
 * Models a network device by IP and MAC address and converts lists of such devices to and from a
 * JSON array string through SerializerSingleton.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model

import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.google.gson.reflect.TypeToken
import java.util.Collections

interface ConnectedDevice {
    val ip: String
    val macAddress: String

    companion object {
        fun toJsonString(deviceList: List<ConnectedDevice>): String {
            // The anonymous TypeToken subclass keeps the Array<ConnectedDevice> element type
            // available to Gson at runtime.
            return SerializerSingleton.toJsonArrayString(
                deviceList,
                object : TypeToken<Array<ConnectedDevice>>() {}
            )
        }

        /**
         * A null json skips parsing and returns the immutable Collections.emptyList().
         */
        fun toConnectedDeviceList(json: String?): List<ConnectedDevice> {
            return json?.let {
                SerializerSingleton.fromJsonArrayString(
                    it,
                    object : TypeToken<Array<ConnectedDevice>>() {}
                )
            } ?: Collections.emptyList()
        }
    }
}

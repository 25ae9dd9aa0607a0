/*
 * Adds id and idRlp to a Wi-Fi scan snapshot and serializes against the ScanWifiSnapshotComplete
 * type instead of the parent type.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model

import com.zalrobex.weplansdk.domain.SerializerSingleton

interface ScanWifiSnapshotComplete : ScanWifiSnapshot {
    val id: Int
    val idRlp: Int

    override fun toJsonString(): String {
        return SerializerSingleton.toJsonString(this, ScanWifiSnapshotComplete::class.java)
    }

    companion object {
        /**
         * Throws NullPointerException when SerializerSingleton returns null for the given JSON.
         */
        fun fromJsonString(jsonString: String): ScanWifiSnapshotComplete {
            return SerializerSingleton.fromJsonString(jsonString,
                ScanWifiSnapshotComplete::class.java
            )!!
        }
    }
}

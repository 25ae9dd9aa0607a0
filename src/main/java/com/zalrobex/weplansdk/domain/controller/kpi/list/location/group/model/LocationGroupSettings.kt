package com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model

/**
 * How locations are grouped: the distance in meters a group spans, the worst accuracy a location
 * may have to count, how many wifis (and from which rssi) a group keeps, the least time between
 * the wifi scans a location triggers and how old a scan may be to join a group.
 */
interface LocationGroupSettings {
    val groupDistanceLimit: Int
    val maxAccuracy: Int
    val wifiLimit: Int
    val minWifiRssi: Int
    val minTimeTriggerWifiScan: Long
    val maxTimeToGroupByWifiScan: Long

    /**
     * The values of the remote settings' defaults.
     */
    object DefaultLocationGroupSettings : LocationGroupSettings {
        override val groupDistanceLimit: Int = 20
        override val maxAccuracy: Int = 100
        override val wifiLimit: Int = 5
        override val minWifiRssi: Int = -65
        override val minTimeTriggerWifiScan: Long = 3 * 60 * 1000
        override val maxTimeToGroupByWifiScan: Long = 30 * 1000
    }
}

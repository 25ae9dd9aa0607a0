package com.zalrobex.weplansdk.domain.controller.data.sensor.model

/**
 * The description of one device sensor, as android.hardware.Sensor gives it.
 */
interface SensorInfo {
    val fifoMaxEventCount: Int
    val fifoReservedEventCount: Int
    val maxDelay: Int
    val maximumRange: Float
    val minDelay: Int
    val name: String
    val power: Float
    val reportingMode: SensorReportingMode
    val resolution: Float
    val type: SensorType
    val typeName: String
    val vendor: String
    val version: Int
}

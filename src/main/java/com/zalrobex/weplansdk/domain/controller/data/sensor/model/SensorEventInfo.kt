package com.zalrobex.weplansdk.domain.controller.data.sensor.model

import com.zalrobex.utils.date.WeplanDate

/**
 * One reading of a sensor; elapsedTimeInMillis is the reading's time since boot.
 */
interface SensorEventInfo {
    val date: WeplanDate
    val accuracy: Int
    val sensorInfo: SensorInfo
    val values: List<Float>
    val elapsedTimeInMillis: Long
}

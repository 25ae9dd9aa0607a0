package com.zalrobex.weplansdk.domain.controller.data.sensor.model

import com.zalrobex.utils.date.WeplanDate

/**
 * One reading of a sensor: its values, accuracy and when it was taken.
 */
interface SensorEventInfo {
    val date: WeplanDate
    val accuracy: Int
    val sensorInfo: SensorInfo
    val values: List<Float>
    val elapsedTimeInMillis: Long
}

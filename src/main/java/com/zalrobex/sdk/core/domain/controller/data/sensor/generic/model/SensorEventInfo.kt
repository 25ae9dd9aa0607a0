/*
 * Describes one sensor reading, with its sensor type, accuracy, list of values, date, timestamp
 * and a completeness flag. Lists of readings convert to and from JSON through a serializer in the
 * companion that is built on first use and then shared.
 */
package com.zalrobex.sdk.core.domain.controller.data.sensor.generic.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.ObjectSerializer
import com.zalrobex.weplansdk.SensorType
import com.google.gson.reflect.TypeToken

interface SensorEventInfo {
    val sensorType: SensorType
    val accuracy: Int
    val values: List<Float>
    val date: WeplanDate
    val isComplete: Boolean
    val timestamp: Long

    companion object {
        private val serializer: ObjectSerializer<SensorEventInfo> by lazy {
            GsonFactory.createSerializer(SensorEventInfo::class.java)
        }

        private val listType =
            object : TypeToken<List<SensorEventInfo>>() {}

        /**
         * A null string gives an empty list rather than null.
         */
        fun fromJson(json: String?): List<SensorEventInfo> {
            return json?.run { serializer.deserializeList(this, listType) } ?: emptyList()
        }

        fun toJson(deviceList: List<SensorEventInfo>): String {
            return serializer.serializeList(deviceList, listType)
        }
    }
}

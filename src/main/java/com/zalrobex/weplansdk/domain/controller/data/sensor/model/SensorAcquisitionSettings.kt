/*
 * Describes which sensors to sample, by readable type name, together with two timing values, and
 * converts to and from JSON through SerializerSingleton using the interface type.
 * DefaultSensorSettings asks for accelerometer, proximity and light, with a 20000 ms lock time and
 * a 2000 ms wait time.
 */
package com.zalrobex.weplansdk.domain.controller.data.sensor.model

import com.zalrobex.weplansdk.domain.SerializerSingleton

interface SensorAcquisitionSettings {
    val sensorTypeList: List<String>
    val lockTimeInMillis: Long
    val waitTimeInMillis: Long

    fun toJsonString(): String {
        return SerializerSingleton.toJsonString(this, SensorAcquisitionSettings::class.java)
    }

    object DefaultSensorSettings : SensorAcquisitionSettings {
        override val sensorTypeList: List<String> =
            listOf(
                SensorType.ACCELEROMETER.readableName,
                SensorType.PROXIMITY.readableName,
                SensorType.LIGHT.readableName
            )


        // Default lock time is 20s
        override val lockTimeInMillis: Long = 20 * 1000 // 20s
        override val waitTimeInMillis: Long = 2000
    }

    companion object {
        /**
         * A null string yields null without calling the serializer.
         */
        fun fromJsonString(jsonString: String?): SensorAcquisitionSettings? {
            return jsonString?.let {
                SerializerSingleton.fromJsonString(
                    jsonString,
                    SensorAcquisitionSettings::class.java
                )
            }
        }
    }
}

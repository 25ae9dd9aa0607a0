/*
 * Describes a battery snapshot as status, health, plug source, percentage and raw temperature, and
 * derives the temperature, availability and charging flags from those values. Instances convert to
 * and from JSON through SerializerSingleton using the BatteryInfo type. FakeBatteryInfo supplies a
 * placeholder whose UNKNOWN status makes isAvailable() false.
 */
package com.zalrobex.weplansdk.domain.controller.data.battery

import com.zalrobex.weplansdk.domain.SerializerSingleton

interface BatteryInfo {

    val status: BatteryStatus
    val health: BatteryHealth
    val pluggedStatus: BatteryPluggedStatus
    val percentage: Float
    val rawTemperature: Int

    //Temperature is reported in tenths of a degree Centigrade
    fun getTemperature(): Double {
        // For example, a rawTemperature of 253 gives 25.3, and the fake's -1 gives -0.1.
        return rawTemperature.toDouble()/10.0
    }

    fun isAvailable(): Boolean = status != BatteryStatus.UNKNOWN

    fun isCharging(): Boolean {
        // FULL counts as charging alongside CHARGING.
        return status == BatteryStatus.CHARGING || status == BatteryStatus.FULL
    }

    //Serializer
    companion object {
        const val SerializationName = "batteryInfo"

        fun fromJsonString(jsonString: String?): BatteryInfo? {
            // A null string yields null without calling the serializer.
            return if (jsonString != null)
                SerializerSingleton.fromJsonString(jsonString, BatteryInfo::class.java)
            else null
        }
    }

    fun toJsonString(): String {
        return SerializerSingleton.toJsonString(this, BatteryInfo::class.java)
    }


    object FakeBatteryInfo : BatteryInfo {
        override val status: BatteryStatus
            get() = BatteryStatus.UNKNOWN
        override val health: BatteryHealth
            get() = BatteryHealth.BATTERY_HEALTH_UNKNOWN
        override val pluggedStatus: BatteryPluggedStatus
            get() = BatteryPluggedStatus.UNKNOWN
        override val percentage: Float
            get() = 0F
        override val rawTemperature: Int
            get() = -1

    }
}

package com.raltatia.sdk.data.job

import com.raltatia.datacollection.measurements.base.TelephonyDisplayInfoMeasurementResult

/** The measurements a task's jobs take; measure() gives the job's result. */
enum class JobType {
    TELEPHONY_DISPLAY_INFO {
        override fun measure(): String {
            val result = TelephonyDisplayInfoMeasurementResult.instance ?: return "no display info"
            return "${result.telephonyDisplayInfo} at ${result.lastUpdatedTime}"
        }
    };

    abstract fun measure(): String
}

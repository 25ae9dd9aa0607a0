package com.raltatia.datacollection.measurements.base;

import android.telephony.TelephonyDisplayInfo;

/**
 * The latest display info (network type and override) that TelephonyDisplayInfoMonitor heard,
 * with the time it came.
 */
public class TelephonyDisplayInfoMeasurementResult {

    public static TelephonyDisplayInfoMeasurementResult instance;

    public TelephonyDisplayInfo telephonyDisplayInfo;

    public long lastUpdatedTime;
}

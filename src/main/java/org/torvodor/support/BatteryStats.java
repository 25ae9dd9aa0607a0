/*
 * Reads battery state: charging status from the sticky battery broadcast and charge figures from
 * BatteryManager properties, with a rough total capacity derived from the two. Each reader returns
 * a sentinel, false or -1, when the data is unavailable. A SecurityException is printed, sent as
 * an analytics event and written to the custom log.
 */
package org.torvodor.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.util.HashMap;

import org.torvodor.customlogs.CustomLogs;
import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.speedspotapi.R;

public class BatteryStats {

    /**
     * Shared analytics singleton, used only to report caught exceptions.
     */
    final SpeedTestAnalyticsEvents analytics;

    public BatteryStats() {

        analytics = SpeedTestAnalyticsEvents.INSTANCE;


    }

    public boolean isCharging(Context context) {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to later updates.
        @SuppressWarnings("ConstantConditions") Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

        if (batteryStatus != null) {
            try {
                // A missing status extra gives -1, which matches neither state, so the method
                // returns false.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery is treated the same as a charging one.
                return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            } catch (SecurityException e) {
                e.printStackTrace();
                analytics.createEvent(context, R.string.AnalyticsCategoryBatteryStats, "isCharging", e.toString());
                new CustomLogs().addLogEntry(context, "BatteryStats - isCharging_" + e.toString());
            }
        }
        return false;
    }

    public int remainingBatteryCapacity(Context context) {

        // The property reads need API 21 (Lollipop); below it the method returns -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // BATTERY_PROPERTY_CHARGE_COUNTER is the remaining charge in microampere-hours.
                BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                //noinspection ConstantConditions
                return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);

            } catch (SecurityException e) {
                e.printStackTrace();
                analytics.createEvent(context, R.string.AnalyticsCategoryBatteryStats, "remainingBatteryCapacity", e.toString());
                new CustomLogs().addLogEntry(context, "BatteryStats - remainingBatteryCapacity_" + e.toString());
            }
        }
        return -1;
    }

    public int remainingBatteryCapacityInPercent(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage from 0 to 100.
                BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                //noinspection ConstantConditions
                return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            } catch (SecurityException e) {
                e.printStackTrace();
                analytics.createEvent(context, R.string.AnalyticsCategoryBatteryStats, "remainingBatteryCapacityInPercent", e.toString());
                new CustomLogs().addLogEntry(context, "BatteryStats - remainingBatteryCapacityInPercent_" + e.toString());
            }
        }
        return -1;
    }

    public long roughTotalBatteryCapacity(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long remainingBatteryCapacity = remainingBatteryCapacity(context);
            long remainingBatteryCapacityInPercent = remainingBatteryCapacityInPercent(context);

            // Both values must be positive, which rejects the -1 sentinels and avoids dividing by
            // zero at an empty battery. Example: 1,500,000 µAh at 50% gives 100 × 1,500,000 / 50 =
            // 3,000,000 µAh.
            if (remainingBatteryCapacity > 0 && remainingBatteryCapacityInPercent > 0) {
                // The operands are longs, so multiplying the counter by 100 cannot overflow as it
                // could in int arithmetic.
                return (100 * remainingBatteryCapacity) / remainingBatteryCapacityInPercent;
            }
        }
        return -1;
    }

    public void saveBatteryUsageToParse(int startBatteryLevelPercentage, long startRemainingChargeBattery, HashMap<String, Object> batteryStatsHashMap, Integer batteryStatusLowOrNormal) {
    }
}

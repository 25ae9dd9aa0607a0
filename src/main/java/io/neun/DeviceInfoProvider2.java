/*
 * Reads device details for a caller on demand. Network and SIM operator codes and the operator
 * name come from the TelephonyManager, the charging source comes from the sticky battery intent,
 * and the package name comes from the context. A one-shot current location comes from the fused
 * location client and is returned only when fine location permission is granted; otherwise the
 * result is null. getEventCode is static and uses no instance state: it maps three event name
 * strings to small integer codes.
 */
package io.neun;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DeviceInfoProvider2 {
    public FusedLocationProviderClient locationClient;
    public Context context;
    /**
     * Supplies the token passed with every getCurrentLocation request, so one source covers all
     * location requests made by this instance.
     */
    public CancellationTokenSource cancellationSource;

    public DeviceInfoProvider2(Context context) {
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
        this.cancellationSource = new CancellationTokenSource();
    }

    public final String getNetworkOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperator();
    }

    public final String getNetworkOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }


    public final String getBatteryPlugType() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver makes registerReceiver return the last sticky ACTION_BATTERY_CHANGED
        // intent without registering anything.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        // The -1 default used when the extra is absent matches none of the plug constants, as does
        // 0 when the device runs on battery; both cases yield "NONE".
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isWireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        boolean isUSB = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean isAC = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        return isWireless ? "BATTERY_PLUGGED_WIRELESS" : (isUSB ? "BATTERY_PLUGGED_USB" : (isAC ? "BATTERY_PLUGGED_AC" : "NONE"));
    }

    public final boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final Location getCurrentLocation() {
        Location ret;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            // The request may run for up to 30 seconds and accepts a cached fix no older than 60
            // seconds.
            CurrentLocationRequest request = new CurrentLocationRequest.Builder().setDurationMillis(30000).setMaxUpdateAgeMillis(60000).build();
            CancellationToken token = cancellationSource.getToken();
            // Blocks the calling thread for up to 40 seconds, longer than the request's 30-second
            // duration, so the request normally ends first. Tasks.await rejects calls made on the
            // main thread.
            ret = Tasks.await(locationClient.getCurrentLocation(request, token), 40, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            /** Location task interrupted or failed to complete in 40 seconds. */
            ret = null;
        }
        return ret;
    }

    public final String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperator();
    }

    /**
     * Returns 1, 2 or 3 for the three listed names, so the third case gives 3, and 0 for any other
     * name. A null name throws NullPointerException from the string switch.
     */
    public static int getEventCode(String eventName) {
        int code = 0;
        switch (eventName) {
            case "HuqGeoEvent":
                code = 1;
                break;
            case "HuqNetworkChangedEvent":
                code = 2;
                break;
            case "HuqNetworkJoinEvent":
                code = 3;
                break;
            default:
                break;
        }
        return code;
    }

    public final String getPackageName() {
        return this.context.getPackageName();
    }
}

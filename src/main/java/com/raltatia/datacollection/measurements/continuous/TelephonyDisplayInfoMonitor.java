/*
 * Builds a PhoneStateListener that watches display-info changes and, while the PermissionsManager
 * reports the required permissions, stores each new TelephonyDisplayInfo with a millisecond
 * timestamp in a shared TelephonyDisplayInfoMeasurementResult. Permissions are checked when the
 * listener is built and again on every callback. Unregistering does nothing here.
 */
package com.raltatia.datacollection.measurements.continuous;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.base.TelephonyDisplayInfoMeasurementResult;
import com.raltatia.datacollection.permissions.PermissionsManager;

public class TelephonyDisplayInfoMonitor extends TelephonyManagerMonitor {

    public PermissionsManager permissionsManager = PermissionsManager.getInstance();

    public static final class InstanceHolder {
        /**
         * The single monitor is created when InstanceHolder is first used.
         */
        public static final TelephonyDisplayInfoMonitor instance = new TelephonyDisplayInfoMonitor();
    }

    @Override
    public void unregisterListener(TelephonyManager telephonyManager) {
    }

    @Override
    public int getMeasurementType() {
        // Requests only display-info change events from PhoneStateListener.
        return PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED;
    }

    @Override
    public PhoneStateListener getPhoneStateListenerForTelephonyManager(TelephonyManager telephonyManager) {
        String message = "getPhoneStateListenerForTelephonyManager() called with: telephonyManager = [" + telephonyManager + "]";
        // Returns null instead of a listener when permissions are missing at request time.
        return permissionsManager.hasRequiredPermissions() ?

                new PhoneStateListener() {
                    @Override
                    public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
                        // Rechecked on every callback, so an update that arrives while permissions
                        // are missing is dropped and the stored result keeps its old value.
                        if (permissionsManager.hasRequiredPermissions()) {
                            String changedMessage = "onDisplayInfoChanged - " + telephonyDisplayInfo;
                            super.onDisplayInfoChanged(telephonyDisplayInfo);
                            // Lazily create the shared measurement result
                            if (TelephonyDisplayInfoMeasurementResult.instance == null) {
                                TelephonyDisplayInfoMeasurementResult.instance = new TelephonyDisplayInfoMeasurementResult();
                            }
                            TelephonyDisplayInfoMeasurementResult result = TelephonyDisplayInfoMeasurementResult.instance;
                            String updateMessage = "updateTelephonyDisplayInfo() called with: telephonyDisplayInfo = [" + telephonyDisplayInfo + "]";
                            // Each update overwrites the previous one, so the result holds only
                            // the latest display info and the time it arrived.
                            result.telephonyDisplayInfo = telephonyDisplayInfo;
                            result.lastUpdatedTime = System.currentTimeMillis();
                        }
                    }
                }

                : null;
    }

    @Override
    public String getMonitorName() {
        return "TelephonyDisplayInfoMonitor";
    }
}

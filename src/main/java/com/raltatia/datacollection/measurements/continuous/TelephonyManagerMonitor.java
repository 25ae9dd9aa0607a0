package com.raltatia.datacollection.measurements.continuous;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A monitor that listens to a TelephonyManager for the events its measurement type names (a
 * PhoneStateListener LISTEN_ flag).
 */
public abstract class TelephonyManagerMonitor {

    public abstract void unregisterListener(TelephonyManager telephonyManager);

    public abstract int getMeasurementType();

    public abstract PhoneStateListener getPhoneStateListenerForTelephonyManager(TelephonyManager telephonyManager);

    public abstract String getMonitorName();

    /** Registers the monitor's listener; without one (no permission) nothing is registered. */
    public void registerListener(TelephonyManager telephonyManager) {
        PhoneStateListener listener = getPhoneStateListenerForTelephonyManager(telephonyManager);
        if (listener != null) {
            telephonyManager.listen(listener, getMeasurementType());
        }
    }
}

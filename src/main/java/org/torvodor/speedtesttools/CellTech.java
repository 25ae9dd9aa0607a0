package org.torvodor.speedtesttools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The technology of the cellular data connection ("2G", "3G", "4G", "5G"); the last one read is
 * kept in cellTech for the test results.
 */
public class CellTech {

    /** Null until read, and while unknown. */
    public static volatile String cellTech;

    public interface CellTechListener {
        void onCellTechResult(String cellTech);
    }

    public void getCellTech(Context context, CellTechListener listener) {
        String tech = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                tech = technology(telephonyManager.getDataNetworkType());
            }
        } catch (SecurityException e) {
            // Without the phone permission the technology stays unknown.
        }
        cellTech = tech;
        listener.onCellTechResult(tech);
    }

    private String technology(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return null;
        }
    }
}

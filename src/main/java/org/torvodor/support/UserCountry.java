package org.torvodor.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The user's country: the SIM's, else the network's, else the locale's.
 */
public class UserCountry {

    /** Upper-case ISO code, or "" when none is known. */
    public static String getCountryCode(Context context) {
        String code = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            code = telephonyManager.getSimCountryIso();
            if (code == null || code.isEmpty()) {
                code = telephonyManager.getNetworkCountryIso();
            }
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        return code != null ? code.toUpperCase(Locale.ENGLISH) : "";
    }
}

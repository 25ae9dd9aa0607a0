/*
 * Turns the data network type of TelephonyManager into a short name through a fixed table and
 * reports it to the callback synchronously. The result is null when permission is missing, the
 * service is absent, reading throws SecurityException, or the type is not in the table.
 */
package io.neun

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * The radio technology of the mobile data connection ("LTE", "NR", "HSPA"...), read with the phone
 * state permission; null without it.
 */
class ConnectionSubFetcher {

    interface Callback {
        fun onResult(subType: String?)
    }

    fun fetch(context: Context, callback: Callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            callback.onResult(null)
            return
        }
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val type = try {
            telephony?.dataNetworkType
        } catch (e: SecurityException) {
            null
        }
        // Types outside the table, e.g. NETWORK_TYPE_UNKNOWN (0) or the CDMA types, give null
        // rather than a name.
        callback.onResult(type?.let { NAMES[it] })
    }

    private companion object {
        /**
         * Only these nine types have names; HSPAP is shown as HSPA+.
         */
        val NAMES = mapOf(
            TelephonyManager.NETWORK_TYPE_GPRS to "GPRS", TelephonyManager.NETWORK_TYPE_EDGE to "EDGE",
            TelephonyManager.NETWORK_TYPE_UMTS to "UMTS", TelephonyManager.NETWORK_TYPE_HSDPA to "HSDPA",
            TelephonyManager.NETWORK_TYPE_HSUPA to "HSUPA", TelephonyManager.NETWORK_TYPE_HSPA to "HSPA",
            TelephonyManager.NETWORK_TYPE_HSPAP to "HSPA+", TelephonyManager.NETWORK_TYPE_LTE to "LTE",
            TelephonyManager.NETWORK_TYPE_NR to "NR"
        )
    }
}

/*
 * Reads every cell that the telephony service reports and passes the callback one JSON object
 * holding the operator name and a cells array. The callback is not called when fine location
 * permission is missing, when there is no telephony service, or when reading throws
 * SecurityException. A caller that waits for the answer then gets none.
 */
package io.neun

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONObject

/**
 * Statistics of the cells the device sees on mobile data: for each, its type, whether it serves
 * the device, and its signal level and strength in dBm.
 */
class CellStatsCollector {

    interface Callback {
        fun onResult(statsJson: JSONObject)
    }

    fun collect(context: Context, callback: Callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return
        val cells = JSONArray()
        try {
            // A null list from allCellInfo gives an empty cells array, and the result is still
            // delivered.
            for (cell: CellInfo in telephony.allCellInfo ?: emptyList()) {
                cells.put(JSONObject().apply {
                    // The class simple name without its CellInfo prefix, e.g. CellInfoLte becomes
                    // Lte.
                    put("type", cell.javaClass.simpleName.removePrefix("CellInfo"))
                    put("registered", cell.isRegistered)
                    put("level", cell.cellSignalStrength.level)
                    put("dbm", cell.cellSignalStrength.dbm)
                })
            }
        } catch (e: SecurityException) {
            // Permission can be withdrawn between the check and the read; the error is reported
            // and nothing is delivered.
            ErrorReporter.report(e)
            return
        }
        callback.onResult(JSONObject().put("operator", telephony.networkOperatorName).put("cells", cells))
    }
}

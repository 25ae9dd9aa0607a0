/*
 * Reports whether the device is charging by reading the last battery-changed broadcast and
 * checking its plug type against USB, AC and wireless.
 */
package io.neun

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryChargingChecker(private val context: Context) : ChargingChecker {

    override fun isCharging(): Boolean {
        // Battery state is a sticky broadcast, so a null receiver just returns the last one.
        val batIntent: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->

            context.registerReceiver(null, ifilter)

        }

        // If there is no intent or no plug extra, the value is -1, which matches no plug constant,
        // so the result is false.
        val chargePlug = batIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        val acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
        val wireless = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS
        return usbCharge || acCharge || wireless

    }

}

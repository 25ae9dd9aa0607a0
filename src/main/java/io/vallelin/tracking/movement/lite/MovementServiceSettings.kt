/*
 * Holds the movement service's settings and reads the power and battery state from the
 * ACTION_BATTERY_CHANGED sticky intent. Registering a null receiver returns the last sticky
 * broadcast without subscribing, so each query reads the current value again.
 */
package io.vallelin.tracking.movement.lite

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.BatteryManager
import io.vallelin.locs.common.config.MovementConfig
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType

/** Told of locations received while the device moves. */
fun interface MovementLocationListener {
    fun notifyIfNeeded(movementType: MovementType, locations: List<Location>)
}

/**
 * Reads the power and battery state from the battery's sticky broadcast.
 */
class PowerBatteryHelper {
    private fun batteryIntent(context: Context): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /**
     * Example: a FULL status counts as CHARGING and NOT_CHARGING as DISCHARGING; a missing intent
     * or a missing extra (-1) gives UNKNOWN.
     */
    fun provideBatteryEventType(context: Context): BatteryEventType =
        when (batteryIntent(context)?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL -> BatteryEventType.CHARGING
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> BatteryEventType.DISCHARGING
            else -> BatteryEventType.UNKNOWN
        }

    /**
     * EXTRA_PLUGGED is 0 on battery and a nonzero plug type such as AC or USB when connected; a
     * missing intent or extra gives UNKNOWN.
     */
    fun provideCurrentPowerState(context: Context): PowerEventType =
        when (batteryIntent(context)?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            null, -1 -> PowerEventType.UNKNOWN
            0 -> PowerEventType.DISCONNECTED
            else -> PowerEventType.CONNECTED
        }
}

/**
 * movementLocationListeners defaults to empty and powerBatteryHelper to a fresh helper; disabled()
 * is the inverse of enabled.
 */
data class MovementServiceSettings(
    val enabled: Boolean,
    val enableActiveLocationEventTracker: Boolean,
    val locationMovementHelperConfig: MovementConfig,
    val movementLocationListeners: List<MovementLocationListener> = emptyList(),
    val powerBatteryHelper: PowerBatteryHelper = PowerBatteryHelper()
) {
    fun disabled() = !enabled
}

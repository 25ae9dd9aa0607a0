/*
 * Exposes an LTE cell's readings by reading the platform CellSignalStrengthLte on each access;
 * fields newer than the running OS are reported as Int.MAX_VALUE instead of being called.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.os.Build
import android.telephony.CellSignalStrengthLte
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength

/**
 * An LTE cell's reading from the radio; values the OS version can't give are Int.MAX_VALUE.
 */
class WrappedLteSignalStrength(private val cellSignalStrength: CellSignalStrengthLte) : LteSignalStrength {
    override val dbm: Int get() = cellSignalStrength.dbm
    override val asuLevel: Int get() = cellSignalStrength.asuLevel
    override val level: Int get() = cellSignalStrength.level
    /**
     * signalStrength is the RSSI, which is read only from Android 10 (Q) on; e.g. on Android 9 it
     * is Int.MAX_VALUE even though rsrp is real.
     */
    override val signalStrength: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) cellSignalStrength.rssi else Int.MAX_VALUE
    override val rsrp: Int get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cellSignalStrength.rsrp else Int.MAX_VALUE
    override val rsrq: Int get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cellSignalStrength.rsrq else Int.MAX_VALUE
    override val rssnr: Int get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cellSignalStrength.rssnr else Int.MAX_VALUE
    override val cqi: Int get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cellSignalStrength.cqi else Int.MAX_VALUE
    /**
     * Timing advance is read on every version, without the guard used above.
     */
    override val timingAdvance: Int get() = cellSignalStrength.timingAdvance
}
